/*
 * Table access bound to the V_MENU view through the inherited tableName.
 */
package com.galdenor.hikyaku.plugIn.access;

import com.galdenor.hikyaku.access.DefaultTableAccess;

public class ViewMenuAccess extends DefaultTableAccess {
    /** テーブル名 */
    private final String TBLNM = "V_MENU";
    
    /** コンストラクタ*/
    public ViewMenuAccess() {
          this.tableName = TBLNM;
    }
    
    
}
