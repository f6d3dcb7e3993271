package com.galdenor.hikyaku.plugIn.dto;

import com.galdenor.hikyaku.dataobject.DetailItemsBase;

/**
 * <b>＜詳細データ補助クラス＞</b>
 * <p>　ヘルカー汎用のSQLクエリ結果データ格納用クラスです。<br>　
 * 
 */
public class MenuDto extends DetailItemsBase{

    /** PK 区分 */
    
    /** 0:区分 */
    public static final int KUBUN = 0;
    /** 1:ＰＬＵＧＩＮＩＤ */
    public static final int PLUGIN_ID = 1;
    /** 2:ＭＥＮＵＩＤ */
    public static final int MENU_ID = 2;
    /** 3:表示内容 */
    public static final int DISPLAY = 3;
    /** 4:処理化 */
    public static final int PROCESS = 4;
    /** 5:アクション */
    public static final int ACTION = 5;
    /** 6:専用値 */
    public static final int TARGET = 6;

}
