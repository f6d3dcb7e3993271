/*
 * Search-key index constants for the initial-screen view. The constructor sets the inherited
 * keyItems to the column names PLUGIN_ID and INIT_ID.
 */
package com.galdenor.hikyaku.plugIn.dto;

import com.galdenor.hikyaku.dataobject.RetrieveKeysBase;

/**
 * プラグイン別の初期画面探しキー
 *
 */
public class VInitSearchDto extends RetrieveKeysBase{
	

	/** 0: PLUGIN ID*/
	public static final int PLUGIN_ID = 0;
	
	/** 1:使用区分*/
	public static final int USE_FLG = 1;
	/** 2:表示位置*/
	public static final int POSITION = 2;
	/** 3:表示順*/
	public static final int SEQ = 3;
	/** 4:INIT ID*/
	public static final int INIT_ID = 4;
	
	/** コンストラクタ */
	public VInitSearchDto() {
		keyItems = new String[2];
		keyItems[0] = "PLUGIN_ID";
		keyItems[1] = "INIT_ID";
	}

}
