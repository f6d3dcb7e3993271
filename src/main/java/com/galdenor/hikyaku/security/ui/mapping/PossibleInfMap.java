/*
 * Binds the JSP fields of an available-function row to DTO items 0 to 4 in order.
 */
package com.galdenor.hikyaku.security.ui.mapping;

import com.galdenor.hikyaku.dataobject.JspItemsMapping;

/*
 * 利用可能機能のリストをJspページの配列に変換する
 */
public class PossibleInfMap extends JspItemsMapping {

	public PossibleInfMap () {
		addItem("kubun", 0);
		addItem("plugId", 1);
		addItem("keyValue", 2);
		addItem("target", 3);
		addItem("group", 4);
	}

}
