/*
 * Table access bound to M_GROUP_USER, set through the inherited tableName in the constructor after
 * super().
 */
package com.galdenor.hikyaku.security.access;

import com.galdenor.hikyaku.access.DefaultTableAccess;

/**
 * グループユーザーアクセス
 */
public class GroupUserAccess extends DefaultTableAccess {
  private final String TBLNM = "M_GROUP_USER";
  /**
   * コンストラクタ
   */
  public GroupUserAccess() {
    super();
    tableName  = TBLNM;
  }
}
