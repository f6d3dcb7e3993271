/*
 * Table access bound to the V_INIT view through the inherited tableName.
 */
package com.galdenor.hikyaku.plugIn.access;

import com.galdenor.hikyaku.access.DefaultTableAccess;

public class ViewInitAccess extends DefaultTableAccess {
    /** テーブル名 */
    private final String TBLNM = "V_INIT"; 
    
    /** コンストラクタ*/
    public ViewInitAccess() {
          this.tableName = TBLNM;
    }
    
    
}
