/*
 * Search key for the session-reserve view; keyItems names the single PPVAL column.
 */
package com.galdenor.hikyaku.plugIn.dto;

import com.galdenor.hikyaku.dataobject.RetrieveKeysBase;

/**
 * セッション保存ビューの検索キー
 *
 *
 */
public class VReserveSessionSearchDto extends RetrieveKeysBase {

	/** 0: ＰＰ値*/
	public static final int PPVAL = 0;
	
	/**
	 * コンストラクタ
	 */
	public VReserveSessionSearchDto() {
		keyItems = new String[1];
		keyItems[0] = "PPVAL";
	}
}
