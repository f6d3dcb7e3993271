/*
 * Registers a plugin from the submitted detail values, passing along the directory path sent under
 * the info-path key of NewSearch.
 */
package com.galdenor.hikyaku.plugIn.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.plugIn.dto.PluginInfDto;
import com.galdenor.hikyaku.plugIn.process.RegisterPlugIn;
import com.galdenor.hikyaku.plugIn.ui.mapping.PluginInfMap;
import com.galdenor.hikyaku.ui.StandardUpdateProcess;

/**
 * 新規プラグイン追加
 */
public class PluginAdd extends StandardUpdateProcess {
	private RegisterPlugIn _rp;

	/**
	 * コンストラクタ
	 * @param pim マッピング情報
	 * @param rp プラグイン情報ペロパティ登録系
	 */
	public PluginAdd(final PluginInfMap pim, final RegisterPlugIn rp) {
		_jim = pim;
		_rp = rp;
	}

	@Override
	protected CommonMessage callControl(final DetailItemsInterface dii,
											  final CommonMessage msg)
					throws Exception {
		// The control XML path and the DI file value must both be non-null. Each backslash in them
		// is doubled before registration, so a\b is stored as a\\b.
		dii.setItemValue(PluginInfDto.CONTROL_XML_PASS, dii.getItemValue(PluginInfDto.CONTROL_XML_PASS).replaceAll("\\\\", "\\\\\\\\"));
		dii.setItemValue(PluginInfDto.DI_FILE, dii.getItemValue(PluginInfDto.DI_FILE).replaceAll("\\\\", "\\\\\\\\"));
		// The result message is set before register runs, so it is already on msg if register
		// throws.
		msg.setResMsg("PluginAdd", "1");
		_rp.register((PluginInfDto) dii, msg.getReq(NewSearch.INFO_PASS));
		return msg;
	}

	@Override
	protected DetailItemsInterface newDataObj() {
		return new PluginInfDto();
	}

}
