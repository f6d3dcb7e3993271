/*
 * Table access bound to V_GROUP: the constructor sets the inherited tableName from a static
 * constant after super().
 */
package com.galdenor.hikyaku.security.access;

import com.galdenor.hikyaku.access.DefaultTableAccess;

/**
 * ViewGroupAccess
 */
public class ViewGroupAccess extends DefaultTableAccess {
  private static final String TBLNM = "V_GROUP";
  /**
   * コンストラクタ ViewGroupAccess
   */
  public ViewGroupAccess() {
    super();
    tableName = TBLNM;
  }
}
