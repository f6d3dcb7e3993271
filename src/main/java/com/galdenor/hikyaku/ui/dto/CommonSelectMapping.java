/*
 * Links the request or JSP field names idVal, nameVal and sort to the matching CommonSelectDto
 * column indexes.
 */
package com.galdenor.hikyaku.ui.dto;

import com.galdenor.hikyaku.dataobject.JspItemsMapping;

public class CommonSelectMapping extends JspItemsMapping {
	
	/**
	 * コンストラクタ
	 */
	public CommonSelectMapping() {
		addItem("idVal",CommonSelectDto.ID);
		addItem("nameVal",CommonSelectDto.NM);
		addItem("sort",CommonSelectDto.SORT);					
	}
}
