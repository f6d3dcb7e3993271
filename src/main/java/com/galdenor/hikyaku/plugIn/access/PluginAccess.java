/*
 * Table access bound to M_PLUGIN through the inherited tableName.
 */
package com.galdenor.hikyaku.plugIn.access;

import com.galdenor.hikyaku.access.DefaultTableAccess;

public class PluginAccess extends DefaultTableAccess {
    /** テーブル名 */
    private final String TBLNM = "M_PLUGIN";

    /**
     * コンストラクタ*/
    public PluginAccess() {
          this.tableName = TBLNM;
    }


}
