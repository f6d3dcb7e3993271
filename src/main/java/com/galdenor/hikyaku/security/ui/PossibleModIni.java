/*
 * Loads one permission destination setting for the edit screen. The inherited flow gets a
 * VPossibleDto from newDataObj, and callControl looks it up by primary key. editItems then joins
 * the group code and group name into a single display value.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.security.dto.VPossibleDto;
import com.galdenor.hikyaku.security.process.PossibleProcess;
import com.galdenor.hikyaku.security.ui.mapping.VPossibleInfMap;
import com.galdenor.hikyaku.ui.StandardDetailProcess;

/**
 * 
 * 権限がある宛先設定一覧の更新画面初期処理のクラス 権限がある宛先設定の情報を取得して取得画面に設定する
 * 
 */
public class PossibleModIni extends StandardDetailProcess {
	private PossibleProcess _pp = null;

	/**
	 * @param vim
	 *            権限がある宛先設定一覧の更新画面情報のマッピング情報
	 * @param pp
	 *            権限がある宛先設定のプロセスBeans
	 */
	public PossibleModIni(VPossibleInfMap vim, PossibleProcess pp) {
		_pp = pp;
		_jim = vim;
	}

	@Override
	protected DetailItemsInterface callControl(DetailItemsInterface dii)
			throws Exception {
		return _pp.findByPrimaruKey((VPossibleDto) dii);
	}

	@Override
	protected CommonMessage editItems(CommonMessage argMsg) throws Exception {
		StringBuilder sb = new StringBuilder();
		// For example, gcode "G01" and gname "Sales" give grpname "G01-Sales". A missing value is
		// appended as StringBuilder renders it.
		sb.append(argMsg.getResMsg("gcode"));
		sb.append("-");
		sb.append(argMsg.getResMsg("gname"));
		argMsg.setResMsg("grpname", sb.toString());
		return argMsg;
	}

	@Override
	protected DetailItemsInterface newDataObj() {
		return new VPossibleDto();
	}
}
