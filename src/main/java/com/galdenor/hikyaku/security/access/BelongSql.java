/*
 * Runs membership statements between groups through the inherited PreparedSqlAccess: the two
 * delete methods pass their PreparedItems to update, and the two lookup methods pass it to find
 * and return what it yields.
 */
package com.galdenor.hikyaku.security.access;

import com.galdenor.hikyaku.access.PreparedSqlAccess;
import com.galdenor.hikyaku.dataobject.PreparedItems;

import java.io.IOException;
import java.sql.SQLException;

/**
 * BelongSql
 */

public class BelongSql extends PreparedSqlAccess {
  /**
   * コンストラクタ
   */
  public BelongSql() {
    super();
  }
  /**
   * 対象のグループを所属としているレコード群を削除する
   * @param pi
   */
  public void deleteByGroupId(PreparedItems pi) throws IOException, SQLException {
    // deleteByGroupId and deleteByBelongId make the identical call, so the rows removed depend
    // only on what the caller puts in pi.
    super.update(pi);
  }
  /**
   * 対象のグループが所属しているグループを削除する
   * @param pi
   */
  public void deleteByBelongId(PreparedItems pi) throws IOException, SQLException {
    super.update(pi);
  }
  /**
   * 対象のグループに所属するグループを取得する
   * @param pi
   * @return PreparedItems
   */
  public PreparedItems getChildren(PreparedItems pi) throws IOException, SQLException {
    // getChildren and getParents also make the same find call; which direction is read depends
    // entirely on the contents of pi.
    return super.find(pi);
  }
  /**
   * 対象のグループが所属するグループを取得する
   * @param pi
   * @return PreparedItems
   */
  public PreparedItems getParents(PreparedItems pi) throws IOException, SQLException {
    return super.find(pi);
  }
}
