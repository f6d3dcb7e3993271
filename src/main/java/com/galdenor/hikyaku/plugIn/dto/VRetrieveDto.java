package com.galdenor.hikyaku.plugIn.dto;

import com.galdenor.hikyaku.dataobject.DetailItemsBase;

public class VRetrieveDto extends DetailItemsBase{

	 /** PK PlugIn ID ＋　RETRIEVE ID*/
    
    /** 0:PlugIn ID */
    public static final int PLUGIN_ID = 0;
    /** 1:RETRIEVE ID */
    public static final int RETRIEVE_ID = 1;
    /** 2:表示内容 */
    public static final int DISPLAY = 2;
    /** 3:処理化 */
    public static final int PROCESS = 3;
    /** 4:アクション */
    public static final int ACTION = 4;
    /** 5:追加引数 */
    public static final int ADD_OPTION = 5;
    /** 6:使用区分 */
    public static final int USE_FLG = 6;
    /** 7:Menuのシーケンス番号*/
    public static final int MENU_SEQ= 7;
    /** 8:名称 */
    public static final int DISPLAY_NAME = 8;
    /** 9:作成者*/
    public static final int AUTHOR = 9;
    /** 10:説明 */
    public static final int EXPOSITION= 10;
    /** 11:アイコン*/
    public static final int ICON= 11;

    /**
     * コンストラクタ
     */
    public VRetrieveDto() {
    	// The primary key is the pair of column indexes PLUGIN_ID (0) and RETRIEVE_ID (1), set in
    	// this order.
    	pkeys = new int[2];
    	pkeys[0] = PLUGIN_ID;
    	pkeys[1] = RETRIEVE_ID;
    }
    
}
