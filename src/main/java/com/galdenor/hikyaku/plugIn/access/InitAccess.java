/*
 * Table access bound to M_INIT by setting the inherited tableName at construction.
 */
package com.galdenor.hikyaku.plugIn.access;

import com.galdenor.hikyaku.access.DefaultTableAccess;

public class InitAccess extends DefaultTableAccess {
    /** テーブル名 */
    private final String TBLNM = "M_INIT";

    /** コンストラクタ*/
    public InitAccess() {
          this.tableName = TBLNM;
    }


}
