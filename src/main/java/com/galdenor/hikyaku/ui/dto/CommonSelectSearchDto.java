/*
 * Search-condition indexes for select-list lookups; the constructor names ID as the key item and
 * sets ordering on SORT, which is index 3 here because GFLG takes index 2.
 */
package com.galdenor.hikyaku.ui.dto;

import com.galdenor.hikyaku.dataobject.RetrieveKeysBase;

/**
 * テーブルのプライマリキー検索条件を保持するクラス
 */
public class CommonSelectSearchDto extends RetrieveKeysBase {
	public static final int ID = 0;
	public static final int NM = 1;
	public static final int GFLG = 2;
	public static final int SORT = 3;

	public CommonSelectSearchDto() {
		keyItems = new String[] {"ID"};
		//並び順
		super.setOrderItem(SORT,1);
	}
}
