/*
 * Sets up an item-name-to-position mapping when constructed, passing nine names with positions 0
 * to 8, in order, to the inherited addItem.
 */
package com.galdenor.hikyaku.plugIn.ui.mapping;

import com.galdenor.hikyaku.dataobject.JspItemsMapping;

/**
 * PLUGIN初期メニュー設定項目名マッピング
 * 
 */
public class InitInfMap extends JspItemsMapping {
	/** コンストラクタ */
	public InitInfMap() {
		// 親を呼び出し
		super();
		// 項目セット
		this.addItem("plgId", 0);
		this.addItem("initId", 1);
		this.addItem("display", 2);
		this.addItem("proc", 3);
		this.addItem("act", 4);
		this.addItem("addopt", 5);
		this.addItem("uflg", 6);
		this.addItem("position", 7);
		this.addItem("seq", 8);
		// ここまで
	}
	
}
