/*
 * Column index constants for one row of the initial-screen view: the init-screen fields at 0 to 8,
 * followed by plugin info at 9 to 12. The constructor marks the key columns in the inherited
 * pkeys.
 */
package com.galdenor.hikyaku.plugIn.dto;

import com.galdenor.hikyaku.dataobject.DetailItemsBase;

/**
 * <b>＜詳細データ補助クラス＞</b>
 * <p>　ヘルカー汎用のSQLクエリ結果データ格納用クラスです。<br>　
 * 
 */
public class VInitDto extends DetailItemsBase{

    /** PK プラグインＩＤ＋初期画面ＩＤ*/
    
    /** 0: PLUGINID */
    public static final int PLUGIN_ID = 0;
    /** 1: 初期画面ID*/
    public static final int INIT_ID = 1;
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
    /** 7:左Window表示位置*/
    public static final int POSITION= 7;
    /** 8:表示順序*/
    public static final int SEQ= 8;
    /** 9:名称 */
    public static final int DISPLAY_NAME = 9;
    /** 10:作成者*/
    public static final int AUTHOR = 10;
    /** 11:説明 */
    public static final int EXPOSITION= 11;
    /** 12:アイコン*/
    public static final int ICON= 12;
	
    /** コンストラクタ */
	public VInitDto() {
		// The keys are column indexes, not names: PLUGIN_ID 0 and INIT_ID 1, so a row is
		// identified by plugin plus init-screen ID.
		pkeys = new int[2];
		pkeys[0] = PLUGIN_ID;
		pkeys[1] = INIT_ID;
	}
	
}
