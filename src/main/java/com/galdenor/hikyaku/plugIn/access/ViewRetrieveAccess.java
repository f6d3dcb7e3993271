/*
 * Table access bound to the V_RETRIEVE view through the inherited tableName.
 */
package com.galdenor.hikyaku.plugIn.access;

import com.galdenor.hikyaku.access.DefaultTableAccess;

public class ViewRetrieveAccess extends DefaultTableAccess {
    /** テーブル名 */
    private final String TBLNM = "V_RETRIEVE"; 
    
    /** コンストラクタ*/
    public ViewRetrieveAccess() {
          this.tableName = TBLNM;
    }
    
    
}
