/*
 * Binds the JSP group fields to DTO items 0 to 3, from id to manager.
 */
package com.galdenor.hikyaku.security.ui.mapping;

import com.galdenor.hikyaku.dataobject.JspItemsMapping;

/**
 * 群情報とJSPの表示項目の対応付けを行う
 */
public class GroupInfMap extends JspItemsMapping {

	public GroupInfMap () {
		addItem("gid", 0);
		addItem("gcode", 1);
		addItem("gname", 2);
		addItem("manager", 3);
	}

}
