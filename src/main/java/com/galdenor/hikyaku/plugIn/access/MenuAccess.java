/*
 * Table access bound to M_MENU. Its MKUBUN enum lists the menu category codes, each carrying a
 * one-letter value.
 */
package com.galdenor.hikyaku.plugIn.access;

import com.galdenor.hikyaku.access.DefaultTableAccess;

public class MenuAccess extends DefaultTableAccess {
    
    /**
     * Menu区分
     */
    public enum MKUBUN {
        /** システム（定義系）　*/
        SYSTEM("Z"),
        /** グループマスタ　*/
        GROUPMNG("X"),
        /** メッセージ定義　*/
        MESSAGE("M"),
        /** プラグイン　*/
        PLUGIN("P");

        /** 値　*/
        private String val;

        /**
         * コンストラクタ<br>　
         * @param tval 値
         */
        private MKUBUN(String tval) {
            // getVal returns this code; for example, PLUGIN gives "P".
            this.val = tval;
        }

        /**
         * @return val
         */
        public String getVal() {
            return val;
        }
    }

    
    /** テーブル名 */
    private final String TBLNM = "M_MENU";
    
    /**
     * コンストラクタ*/
    public MenuAccess() {
          this.tableName = TBLNM;
    }


}
