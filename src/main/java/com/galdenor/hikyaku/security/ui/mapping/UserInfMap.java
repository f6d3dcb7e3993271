/*
 * Binds the JSP user fields to UserDto items 0 to 9; UserMod4Excel uses the same positions, with 0
 * for uid and 7 for iniflg.
 */
package com.galdenor.hikyaku.security.ui.mapping;

import com.galdenor.hikyaku.dataobject.JspItemsMapping;

/**
 * ユーザ情報とJSPの表示項目の対応付けを行う
 */
public class UserInfMap extends JspItemsMapping {

	public UserInfMap () {
		addItem("uid", 0);
		addItem("uname", 1);
		addItem("abbrev", 2);
		addItem("contact", 4);
		addItem("mail", 5);
		addItem("organization", 3);
		addItem("admin", 6);
		addItem("iconFlg", 8);
		addItem("style", 9);
		addItem("iniflg", 7);
	}

}
