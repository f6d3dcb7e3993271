/*
 * Binds the available-function fields to items 0 to 4. Plugin name, author, exposition and icon,
 * group code and name, and kdisp go to items 5 to 11.
 */
package com.galdenor.hikyaku.security.ui.mapping;

import com.galdenor.hikyaku.dataobject.JspItemsMapping;

/**
 * VPossibleDtoとjspの項目を結ぶ
 */
public class VPossibleInfMap extends JspItemsMapping {

	public VPossibleInfMap () {
		addItem("plugId", 1);
		addItem("kubun", 0);
		addItem("keyValue", 2);
		addItem("target", 3);
		addItem("group", 4);
		addItem("plugName", 5);
		addItem("author", 6);
		addItem("exposition", 7);
		addItem("icon", 8);
		addItem("gcode", 9);
		addItem("gname", 10);
		addItem("kdisp", 11);
	}
}
