/*
 * Table access bound to M_GROUP: the constructor sets the inherited tableName once super() has
 * run.
 */
package com.galdenor.hikyaku.security.access;

import com.galdenor.hikyaku.access.DefaultTableAccess;

/**
 * グループアクセス
 */
public class GroupAccess extends DefaultTableAccess {
  private final String TBLNM = "M_GROUP";
  /**
   * コンストラクタ
   */
  public GroupAccess() {
    super();
    tableName = TBLNM;
  }
}
