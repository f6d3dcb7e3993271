/*
 * Looks up a container-managed DataSource through JNDI under java:comp/env/jdbc/ and returns one
 * of its connections.
 */
package com.galdenor.hikyaku.access;

import java.sql.Connection;

import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Tomcatのコネクションプーリング接続<br>
 */
public final class TomcatPooling implements DbConnectInterface {

	private static final String TOMCAT = "java:comp/env/jdbc/";

	private static final String DSNAME = "Hikyaku";
		
	@Override
	public Connection getConnection(String dsName) throws Exception {

		StringBuilder sb = new StringBuilder(TOMCAT);
		// A null or empty name falls back to the default, so null looks up
		// java:comp/env/jdbc/Hikyaku.
		if (dsName != null && dsName.length() != 0){
			sb.append(dsName);
		} else {
			sb.append(DSNAME);
		}

		InitialContext ic = new InitialContext();
		DataSource ds = (DataSource) ic.lookup(sb.toString());
		return ds.getConnection();
		
	}
}
