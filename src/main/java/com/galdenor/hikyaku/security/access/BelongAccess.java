/*
 * Table access bound to M_BELONG: the constructor sets the inherited tableName once super() has
 * run.
 */
package com.galdenor.hikyaku.security.access;

import com.galdenor.hikyaku.access.DefaultTableAccess;

/**
 * BelongAccess
 */

public class BelongAccess extends DefaultTableAccess {
  private final String TBLNM = "M_BELONG";
  /**
   * コンストラクタ
   */
  public BelongAccess() {
    super();
    tableName = TBLNM;
  }
}
