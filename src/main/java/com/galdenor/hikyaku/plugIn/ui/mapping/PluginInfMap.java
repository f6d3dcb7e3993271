/*
 * Sets up an item-name-to-position mapping when constructed, passing eleven names with positions 0
 * to 10, in order, to the inherited addItem.
 */
package com.galdenor.hikyaku.plugIn.ui.mapping;

import com.galdenor.hikyaku.dataobject.JspItemsMapping;

/**
 * PLUGIN設定項目名マッピング
 * 
 */
public class PluginInfMap extends JspItemsMapping {

	/** コンストラクタ */
	public PluginInfMap() {
		// 親を呼び出し
		super();
		// 項目セット
		this.addItem("plgId", 0);
		this.addItem("displayname", 1);
		this.addItem("author", 2);
		this.addItem("exposition", 3);
		this.addItem("icon", 4);
		this.addItem("controlxmlpass", 5);
		this.addItem("resetxml", 6);
		this.addItem("initdisp", 7);
		this.addItem("menuseq", 8);
		this.addItem("dicls", 9);
		this.addItem("difl", 10);
		// ここまで
	}
}
