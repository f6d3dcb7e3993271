/*
 * Pluggable connection source that turns a parameter string into a connection.
 */
package com.galdenor.hikyaku.access;

import java.sql.Connection;

/**
 * DBコネクション取得インターフェース<br>
 */
public interface DbConnectInterface {
 	public Connection getConnection(String parameter) throws Exception;
}
