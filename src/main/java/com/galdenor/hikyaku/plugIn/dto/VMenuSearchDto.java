/*
 * Search-key indexes for the menu view; keyItems names KUBUN, PLUGIN_ID and MENU_ID.
 */
package com.galdenor.hikyaku.plugIn.dto;

import com.galdenor.hikyaku.dataobject.RetrieveKeysBase;

public class VMenuSearchDto extends RetrieveKeysBase {

	/** 0: 区分*/
	public static final int KUBUN = 0;
	
	/** 1:プラグインＩＤ*/
	public static final int PLUGIN_ID = 1;
		
	   /** コンストラクタ */
		public VMenuSearchDto() {
			keyItems = new String[3];
			keyItems[0] = "KUBUN";
			keyItems[1] = "PLUGIN_ID";
			keyItems[2] = "MENU_ID";
		}

}
