/*
 * Table access bound to V_GROUP_SEL: the constructor sets the inherited tableName from a static
 * constant after super().
 */
package com.galdenor.hikyaku.security.access;

import com.galdenor.hikyaku.access.DefaultTableAccess;

/**
 * ViewGroupSelAccess
 */
public class ViewGroupSelAccess extends DefaultTableAccess {
  private static final String TBLNM = "V_GROUP_SEL";
  /**
   * コンストラクタ ViewGroupSelAccess
   */
  public ViewGroupSelAccess() {
    super();
    tableName = TBLNM;
  }
}
