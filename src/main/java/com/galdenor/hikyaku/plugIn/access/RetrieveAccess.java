/*
 * Table access bound to M_RETRIEVE by setting the inherited tableName on construction.
 */
package com.galdenor.hikyaku.plugIn.access;

import com.galdenor.hikyaku.access.DefaultTableAccess;

/**
 * 検索画面情報定義のアクセスビーン
 * 
 *
 */
public class RetrieveAccess extends DefaultTableAccess {

    
    /** テーブル名 */
    private final String TBLNM = "M_RETRIEVE";

    /** コンストラクタ*/
    public RetrieveAccess() {
          this.tableName = TBLNM;
    }

}
