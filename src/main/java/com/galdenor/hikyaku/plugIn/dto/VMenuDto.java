/*
 * Column index constants for one menu view row: the menu fields at 0 to 6, then plugin info and
 * the menu order at 7 to 11.
 */
package com.galdenor.hikyaku.plugIn.dto;

import com.galdenor.hikyaku.dataobject.DetailItemsBase;

public class VMenuDto extends DetailItemsBase{

    /** PK 区分＋プラグインＩＤ＋メニューＩＤ*/
    
    /** 0:区分 */
    public static final int KUBUN = 0;
    /** 1:ＰＬＵＧＩＮＩＤ */
    public static final int PLUGIN_ID = 1;
    /** 2:ＭＥＮＵＩＤ */
    public static final int MENU_ID = 2;
    /** 3:ＭＥＮＵ表示内容 */
    public static final int DISPLAY = 3;
    /** 4:ＭＥＮＵ処理化 */
    public static final int PROCESS = 4;
    /** 5:アクション */
    public static final int ACTION = 5;
    /** 6:専用値 */
    public static final int TARGET = 6;
    /** 7:名称 */
    public static final int DISPLAY_NAME = 7;
    /** 8:作成者*/
    public static final int AUTHOR = 8;
    /** 9:説明 */
    public static final int EXPOSITION= 9;
    /** 10:アイコン*/
    public static final int ICON= 10;
    /** 11:表示順*/
    public static final int MENU_SEQ= 11;
	
	
    /**
     * コンストラクタ
     */
    public VMenuDto() {
    	// The key is three column indexes: KUBUN 0, PLUGIN_ID 1 and MENU_ID 2, so one plugin can
    	// have the same menu ID under different categories.
    	pkeys = new int[3];
    	pkeys[0] = KUBUN;
    	pkeys[1] = PLUGIN_ID;
    	pkeys[2] = MENU_ID;
    }
	
}
