/*
 * Sets up an item-name-to-position mapping when constructed: nine menu item names at positions 0
 * to 8, then name, author, exposition and icon at positions 9 to 12.
 */
package com.galdenor.hikyaku.plugIn.ui.mapping;

import com.galdenor.hikyaku.dataobject.JspItemsMapping;

/**
 * PLUGIN初期メニュー設定項目名マッピング（PLUGIN情報付き）
 * 
 */
public class InitViewMap extends JspItemsMapping {
	/** コンストラクタ */
	public InitViewMap() {
		// 親を呼び出し
		super();
		// 項目セット
		this.addItem("plgId", 0);
		this.addItem("initId", 1);
		this.addItem("display", 2);
		this.addItem("proc", 3);
		this.addItem("act", 4);
		this.addItem("adddopt", 5);
		this.addItem("uflg", 6);
		this.addItem("position", 7);
		this.addItem("seq", 8);
		this.addItem("name", 9);
		// Exposition is registered with position 11 before author with 10, so call order and
		// position order differ here.
		this.addItem("exposition", 11);
		this.addItem("author", 10);
		this.addItem("icon", 12);
		// ここまで
	}
	
}
