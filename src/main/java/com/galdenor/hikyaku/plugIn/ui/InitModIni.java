/*
 * Loads one initial display view record by primary key to fill the edit screen. The inherited
 * detail process supplies a VInitDto from newDataObj, and callControl returns what the initial
 * display acquisition finds for it.
 */
package com.galdenor.hikyaku.plugIn.ui;

import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.plugIn.dto.VInitDto;
import com.galdenor.hikyaku.plugIn.process.InitInfAcquisition;
import com.galdenor.hikyaku.plugIn.ui.mapping.InitViewMap;
import com.galdenor.hikyaku.ui.StandardDetailProcess;

/**
 * 初期表示変更画面初期獲得処理
 */
public class InitModIni extends StandardDetailProcess {

	private InitInfAcquisition _iia = null;

	/**
	 * コンストラクタ
	 * @param ivm マッピング情報
	 * @param iia 初期表示情報獲得
	 */
	public InitModIni(final InitViewMap ivm, final InitInfAcquisition iia) {
		_jim = ivm;
		_iia = iia;
	}

	@Override
	protected DetailItemsInterface callControl(
			final DetailItemsInterface dii)
					throws Exception {
		// The cast relies on the parent passing the object built by newDataObj; any other type
		// throws ClassCastException.
		return _iia.findByPrimarykey((VInitDto) dii);
	}

	@Override
	protected DetailItemsInterface newDataObj() {
		return new VInitDto();
	}

}
