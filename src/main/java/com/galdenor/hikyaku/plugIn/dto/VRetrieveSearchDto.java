/*
 * Search-key indexes for the retrieve view. The constructor sets keyItems to the column names
 * PLUGIN_ID and RETRIEVE_ID.
 */
package com.galdenor.hikyaku.plugIn.dto;

import com.galdenor.hikyaku.dataobject.RetrieveKeysBase;

public class VRetrieveSearchDto extends RetrieveKeysBase{


	 /** 0:プラグインＩＤ*/
	public static final int PLUGIN_ID = 0;
    /** 1:使用フラグ*/
	public static final int USE_FLG = 1;
    /** 2:MENU順序*/
	public static final int MENU_SEQ = 2;
	/** 3:RETRIEVE ID*/
	public static final int RETRIEVE_ID = 3;
	
	   /** コンストラクタ */
	public VRetrieveSearchDto() {
		keyItems = new String[2];
		keyItems[0] = "PLUGIN_ID";
		keyItems[1] = "RETRIEVE_ID";
	}

}
