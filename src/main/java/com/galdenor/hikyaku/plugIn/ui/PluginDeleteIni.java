/*
 * Loads the plugin record shown before deletion. The inherited detail process supplies a
 * PluginInfDto, and callControl returns whatever the plugin access returns for its primary key
 * lookup.
 */
package com.galdenor.hikyaku.plugIn.ui;

import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.plugIn.access.PluginAccess;
import com.galdenor.hikyaku.plugIn.dto.PluginInfDto;
import com.galdenor.hikyaku.plugIn.ui.mapping.PluginInfMap;
import com.galdenor.hikyaku.ui.StandardDetailProcess;

/**
 * プラグイン削除初期獲得
 */
public class PluginDeleteIni extends StandardDetailProcess {

	private PluginAccess _pa = null;

	/**
	 * コンストラクタ プラグイン削除初期獲得<br>
	 * @param pim マッピング情報
	 * @param pa プラグインアクセス
	 */
	public PluginDeleteIni(final PluginInfMap pim, final PluginAccess pa) {
			_jim = pim;
			_pa = pa;
	}

	@Override
	protected DetailItemsInterface callControl(
			final DetailItemsInterface dii) throws Exception {
		return _pa.findByPrimaryKey(dii);
	}

	@Override
	protected DetailItemsInterface newDataObj() {
		return new PluginInfDto();
	}

}
