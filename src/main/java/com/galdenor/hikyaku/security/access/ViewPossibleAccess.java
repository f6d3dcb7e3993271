/*
 * Table access bound to V_POSSIBLE: the constructor sets the inherited tableName from a static
 * constant after super().
 */
package com.galdenor.hikyaku.security.access;

import com.galdenor.hikyaku.access.DefaultTableAccess;

/**
 * ViewPossibleAccess
 */
public class ViewPossibleAccess extends DefaultTableAccess {
  private static final String TBLNM = "V_POSSIBLE";
  /**
   * ViewPossibleAccess
   */
  public ViewPossibleAccess() {
    super();
    tableName  = TBLNM;
  }
}
