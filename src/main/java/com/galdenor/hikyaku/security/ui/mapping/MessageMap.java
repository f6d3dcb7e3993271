/*
 * Binds five JSP message fields to DTO items; items 2, 3 and 6 are not bound.
 */
package com.galdenor.hikyaku.security.ui.mapping;

import com.galdenor.hikyaku.dataobject.JspItemsMapping;

/**
 * メッセージ情報とJSPの表示項目の対応付けを行う
 */
public class MessageMap extends JspItemsMapping {

	public MessageMap () {
		addItem("mid", 0);
		addItem("rdate", 7);
		addItem("subject", 4);
		addItem("contents", 5);
		addItem("fuser", 1);
	}

}
