package com.galdenor.hikyaku.plugIn.dto;

import com.galdenor.hikyaku.dataobject.DetailItemsBase;

/**
 * <b>＜詳細データ補助クラス＞</b>
 * <p>　ヘルカー汎用のSQLクエリ結果データ格納用クラスです。<br>　
 * 
 */
public class RetrieveDto extends DetailItemsBase{
	

    /** PK PlugIn ID*/    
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

}
