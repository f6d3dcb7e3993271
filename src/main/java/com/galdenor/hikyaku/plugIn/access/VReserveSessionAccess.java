/*
 * Access to V_RESERVE_SESSION; PlugInUtils.getPplist reads the plugin ID list through its find
 * method.
 */
package com.galdenor.hikyaku.plugIn.access;

import com.galdenor.hikyaku.access.DefaultTableAccess;

/**
 * セッション保存テーブルのアクセス
 *
 *
 */
public class VReserveSessionAccess extends DefaultTableAccess {


    /** テーブル名 */
    private final String TBLNM = "V_RESERVE_SESSION";

    /**
     * コンストラクタ*/
    public VReserveSessionAccess() {
          this.tableName = TBLNM;
    }

}
