package com.galdenor.hikyaku.plugIn.dto;

import com.galdenor.hikyaku.dataobject.DetailItemsBase;

/**
 * <b>＜詳細データ補助クラス＞</b>
 * <p>　ヘルカー汎用のSQLクエリ結果データ格納用クラスです。<br>　
 * 
 */
public class PluginInfDto  extends DetailItemsBase{

	
	/** 0:PLUGINID */
	public static final int PLUGIN_ID = 0;
	/** 1:名称 */
	public static final int DISPLAY_NAME = 1;
	/** 2:作成者*/
	public static final int AUTHOR = 2;
	/** 3:説明 */
	public static final int EXPOSITION= 3;
	/** 4:アイコン */
	public static final int ICON= 4;
	/** 5:設定XMLのパス */
	public static final int CONTROL_XML_PASS= 5;
	/** 6:リセットモード*/
	public static final int RESET_XML = 6;
	/** 7:初期画面表示呼び出し個数*/
	public static final int INIT_DISP_COUNT = 7;
	/** 8:Menuのシーケンス番号*/
	public static final int MENU_SEQ = 8;
	/** 9:DIコンテナ用クラス*/
	public static final int DI_CLASS = 9;
	/** 10:DIコンテナ用ＸＭＬファイル名*/
	public static final int DI_FILE = 10;
	

}
