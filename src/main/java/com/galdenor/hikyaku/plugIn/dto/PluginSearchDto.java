package com.galdenor.hikyaku.plugIn.dto;

import com.galdenor.hikyaku.dataobject.RetrieveKeysBase;

/**
 * プラグイン情報の検索キー
 *  
 *
 */
public class PluginSearchDto extends RetrieveKeysBase{

	/** 0: PLUGIN ID*/
	public static final int PLUGIN_ID = 0;
	/** 1:名称 */
	public static final int DISPLAY_NAME = 1;
	/** 2:作成者*/
	public static final int AUTHOR = 2;
	/** 3:説明 */
	public static final int EXPOSITION= 3;


}
