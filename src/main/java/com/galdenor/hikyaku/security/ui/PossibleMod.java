/*
 * Saves changes to one permission's destination setting. callControl casts the checked object from
 * newDataObj to PossibleDto and passes it to the process bean's modify.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.security.dto.PossibleDto;
import com.galdenor.hikyaku.security.process.PossibleProcess;
import com.galdenor.hikyaku.security.ui.mapping.PossibleInfMap;
import com.galdenor.hikyaku.ui.StandardCheckAndUpdate;

/**
 * 
 * 権限がある宛先設定の更新画面のクラス 権限IDと宛先区分キー単位で宛先の登録変更を行う
 * 
 */
public class PossibleMod extends StandardCheckAndUpdate {
	private PossibleProcess _pp = null;

	/**
	 * @param pp
	 *            権限がある宛先設定のプロセスBeans
	 * @param jim
	 *            権限がある宛先設定の更新画面のマッピング情報
	 */
	public PossibleMod(PossibleProcess pp, PossibleInfMap jim) {
		_pp = pp;
		_jim = jim;
	}

	private final String MODOK = "PossibleMod"; // 更新完了メッセージID

	@Override
	protected CommonMessage callControl(DetailItemsInterface dii,
			CommonMessage argMsg) throws Exception {
		_pp.modify((PossibleDto) dii);
		// The completion flag is set only after modify returns, because an exception from modify
		// propagates past this line.
		argMsg.setResMsg(MODOK, "1");
		return argMsg;
	}

	@Override
	protected DetailItemsInterface newDataObj() {
		return new PossibleDto();
	}
}
