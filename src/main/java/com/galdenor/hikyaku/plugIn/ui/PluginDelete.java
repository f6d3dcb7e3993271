/*
 * Deletes a plugin's registration. The inherited update process supplies a PluginInfDto from
 * newDataObj. callControl sets the "PluginDel" result flag to "1" and then hands the object to the
 * registration process for deletion.
 */
package com.galdenor.hikyaku.plugIn.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.plugIn.dto.PluginInfDto;
import com.galdenor.hikyaku.plugIn.process.RegisterPlugIn;
import com.galdenor.hikyaku.plugIn.ui.mapping.PluginInfMap;
import com.galdenor.hikyaku.ui.StandardUpdateProcess;

/**
 * プラグイン削除
 */
public class PluginDelete extends StandardUpdateProcess {
	private RegisterPlugIn _rp;

	/**
	 * コンストラクタ削除実行処理<br>
	 * @param pim マッピング情報
	 * @param rp プラグイン情報ペロパティ登録系
	 */
	public PluginDelete(final PluginInfMap pim, final RegisterPlugIn rp) {
		_jim = pim;
		_rp = rp;
	}

	@Override
	protected CommonMessage callControl(final DetailItemsInterface dii,
			final CommonMessage msg) throws Exception {
		msg.setResMsg("PluginDel", "1");
		// A failure in delete propagates as an exception, even though the flag is already set on
		// msg.
		_rp.delete((PluginInfDto) dii);
		return msg;
	}

	@Override
	protected DetailItemsInterface newDataObj() {
		return new PluginInfDto();
	}

}
