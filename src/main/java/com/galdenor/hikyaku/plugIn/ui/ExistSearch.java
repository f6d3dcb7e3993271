/*
 * Lists registered plugins found by a LIKE match on display name, and on an update request
 * rewrites the menu order of each listed row before continuing with the base list handling.
 * Search, per-row lookup and the menu-order writes all go through the plugin-information access
 * given to the constructor, while the mapping is kept in the inherited _jim.
 */
package com.galdenor.hikyaku.plugIn.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.dataobject.KeyList;
import com.galdenor.hikyaku.dataobject.RetrieveKeysInterface;
import com.galdenor.hikyaku.distribute.IllegalRetrieveDataException;
import com.galdenor.hikyaku.plugIn.dto.PluginInfDto;
import com.galdenor.hikyaku.plugIn.dto.PluginSearchDto;
import com.galdenor.hikyaku.plugIn.process.PluginInfoAcquisition;
import com.galdenor.hikyaku.plugIn.ui.mapping.PluginInfMap;
import com.galdenor.hikyaku.ui.StandardListProcess;

/**
 * 既存プラグイン検索
 */
public class ExistSearch extends StandardListProcess {
	private PluginInfoAcquisition _pa = null;

	/**
	 * コンストラクタ
	 * @param pim マッピング情報
	 * @param pa プラグイン情報アクセス
	 */
	public ExistSearch(final PluginInfMap pim, final PluginInfoAcquisition pa) {
		_jim = pim;
		_pa = pa;
	}

	/**
	 * Request parameter prefixes: row i is read from these names with i appended, so the fourth
	 * row uses "pldid3" and "mseq3".
	 */
	private final String PLGID = "pldid";
	private final String MSEQ = "mseq";
	private final String UPDT = "update";
	private final String UPSEQMSG = "UpdateMSeqMsg";
	private final String UPSEQERR = "UpdateMSeqErr";

	@Override
	protected CommonMessage spareAction(final CommonMessage msg,
			final String act) throws Exception {
		// 更新指示があるときだけメニュー順を更新する
		if (!"yes".equals(msg.getReqStr(UPDT))) {
			return super.spareAction(msg, act);
		}
		boolean err = false;
		// One update runs per row in the inherited key list. A failed row sets err but does not
		// stop the remaining rows.
		for (int i = 0; i < _keys.getDataCount(); i++) {
			String pid = msg.getReqStr(PLGID + i);
			String msq = msg.getReqStr(MSEQ + i);
			// An empty menu order is saved as 0. A non-numeric one makes parseInt throw, and that
			// row is counted as a failure.
			if (msq.length() == 0) {
				msq = "0";
			}
			try {
				_pa.updateMenuSeq(pid, Integer.parseInt(msq));
			} catch (Exception e) {
				err = true;
			}
		}
		// 飛ばした行があれば完了ではなく、更新できなかった旨を出す
		msg.addMessage(resource.getString(err ? UPSEQERR : UPSEQMSG));
		return super.spareAction(msg, act);
	}

	@Override
	protected DetailItemsInterface callControl(
			final DetailItemsInterface dii)
					throws Exception {
		return _pa.findByPrimary((PluginInfDto) dii);
	}

	@Override
	protected String[] checkDelete(final DetailItemsInterface dii) {
		return null;
	}

	@Override
	protected RetrieveKeysInterface findKeys(
			final RetrieveKeysInterface rki)
					throws Exception {
		return _pa.find((PluginSearchDto) rki);
	}

	@Override
	protected DetailItemsInterface newDataObj() {
		return new PluginInfDto();
	}

	@Override
	protected RetrieveKeysInterface setRetrieveVal(final KeyList keyl)
			throws IllegalRetrieveDataException {
		PluginSearchDto psd = new PluginSearchDto();
		psd.setCondition(PluginSearchDto.DISPLAY_NAME, "LIKE");
		psd.setRetrieveValue(PluginSearchDto.DISPLAY_NAME, keyl.getRetrieve("displayname"));
		return psd;
	}

}
