/*
 * Column index constants for a select-list row (ID, name, sort order); the constructor declares a
 * single primary key slot.
 */
package com.galdenor.hikyaku.ui.dto;

import com.galdenor.hikyaku.dataobject.DetailItemsBase;

public class CommonSelectDto extends DetailItemsBase {
	public static final int ID = 0;
	public static final int NM = 1;
	public static final int SORT = 2;

	
	/**
	 * コンストラクタ
	 */
	public CommonSelectDto() {
		//プライマリキー定義
		pkeys = new int[1];
	}

}
