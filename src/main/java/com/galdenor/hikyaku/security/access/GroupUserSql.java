/*
 * Runs group-to-user membership statements through the inherited PreparedSqlAccess:
 * deleteByGroupId and deleteByUserId pass their PreparedItems to update, and getUsers and
 * getGroups pass it to find and return its result.
 */
package com.galdenor.hikyaku.security.access;

import com.galdenor.hikyaku.access.PreparedSqlAccess;
import com.galdenor.hikyaku.dataobject.PreparedItems;

import java.io.IOException;
import java.sql.SQLException;

/**
 * グループユーザーSQLアクセス
 */
public class GroupUserSql extends PreparedSqlAccess {
  /**
   * コンストラクタ
   */
  public GroupUserSql () {
    super();
  }
  /**
   * 対象のグループに属するレコード群を削除する
   * @param pi
   */
  public void deleteByGroupId(PreparedItems pi) throws IOException, SQLException {
    // Both delete methods make the same update call, so the records removed are set entirely by
    // the caller's pi.
    super.update(pi);
  }
  /**
   * 対象のユーザーに属するレコード群を削除する
   * @param pi
   */
  public void deleteByUserId(PreparedItems pi) throws IOException, SQLException {
    super.update(pi);
  }
  /**
   * 対象のグループに所属するユーザーを取得する
   * @param pi
   * @return PreparedItems
   */
  public PreparedItems getUsers(PreparedItems pi) throws IOException, SQLException {
    // getUsers and getGroups are likewise the same find call and differ only in what the caller
    // puts in pi.
    return super.find(pi);
  }
  /**
   * 対象のユーザーが所属するグループを取得する
   * @param pi
   * @return PreparedItems
   */
  public PreparedItems getGroups(PreparedItems pi) throws IOException, SQLException {
    return super.find(pi);
  }
}
