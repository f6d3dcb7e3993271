/*
 * Binds the group fields to items 0 to 3, and user name, abbreviation, organization and icon to 4
 * to 7.
 */
package com.galdenor.hikyaku.security.ui.mapping;

import com.galdenor.hikyaku.dataobject.JspItemsMapping;

/**
 * 群情報＋ユーザ情報とJSPの表示項目の対応付けを行う
 */
public class VGroupInfMap extends JspItemsMapping {

	public VGroupInfMap () {
		addItem("gid", 0);
		addItem("gcode", 1);
		addItem("gname", 2);
		addItem("manager", 3);
		addItem("uname", 4);
		addItem("abbrev", 5);
		addItem("organization", 6);
		addItem("icon", 7);
	}

}
