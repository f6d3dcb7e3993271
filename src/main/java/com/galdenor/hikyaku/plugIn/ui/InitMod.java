/*
 * Saves edits to one initial display entry. The inherited update flow gets an InitDto from
 * newDataObj and passes it to callControl, which writes it through the initial display acquisition
 * and then sets the "InitMod" result flag. setFolder supplies the folder name "InitMod".
 */
package com.galdenor.hikyaku.plugIn.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.plugIn.dto.InitDto;
import com.galdenor.hikyaku.plugIn.process.InitInfAcquisition;
import com.galdenor.hikyaku.plugIn.ui.mapping.InitInfMap;
import com.galdenor.hikyaku.ui.StandardCheckAndUpdate;

/**
 * 初期表示変更更新処理
 */
public class InitMod extends StandardCheckAndUpdate {
	private InitInfAcquisition _iia = null;

	/**
	 *  コンストラクタ<br>
	 * @param iim マッピング情報
	 * @param iia 初期表示情報獲得
	 */
	public InitMod(final InitInfMap iim, final InitInfAcquisition iia) {
		_jim = iim;
		_iia = iia;
	}

	@Override
	protected String setFolder() {
		return "InitMod";
	}

	private final String MODOK = "InitMod";

	@Override
	protected CommonMessage callControl(final DetailItemsInterface dii,
											  final CommonMessage msg)
													  throws Exception {
		_iia.update((InitDto) dii);
		// The flag is set only after update returns, so an exception from update leaves it unset.
		msg.setResMsg(MODOK, "1");
		return msg;
	}

	@Override
	protected DetailItemsInterface newDataObj() {
		return new InitDto();
	}

}
