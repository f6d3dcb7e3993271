/*
 * Lists the destination settings that each permission may see, as a StandardListProcess subclass
 * that fills in the base class's hooks. setRetrieveVal turns the request's search keys into a
 * PossibleSearchDto, findKeys hands it to PossibleProcess for the matching keys, callControl loads
 * each row into the VPossibleDto made by newDataObj, and editItems adds display names to each
 * row's map. The mapping passed to the constructor is kept in the inherited _jim field.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.dataobject.KeyList;
import com.galdenor.hikyaku.dataobject.RetrieveKeysInterface;
import com.galdenor.hikyaku.distribute.IllegalRetrieveDataException;
import com.galdenor.hikyaku.extension.MasterXmlControl;
import com.galdenor.hikyaku.extension.MasterXmlFactory;
import com.galdenor.hikyaku.security.dto.PossibleSearchDto;
import com.galdenor.hikyaku.security.dto.VPossibleDto;
import com.galdenor.hikyaku.security.process.PossibleProcess;
import com.galdenor.hikyaku.security.ui.mapping.VPossibleInfMap;
import com.galdenor.hikyaku.ui.StandardListProcess;

import java.util.Map;

/**
 * 
 * 権限がある宛先設定一覧の照会画面のクラス 権限ごと・宛先種別ごとに見られる宛先をリスト表示する
 * 
 */
public class PossibleList extends StandardListProcess {
	private PossibleProcess _pp = null;

	/**
	 * @param pp
	 *            権限がある宛先設定のプロセスBeans
	 * @param vpm
	 *            権限がある宛先設定一覧の照会画面のマッピング情報
	 */
	public PossibleList(PossibleProcess pp, VPossibleInfMap vpm) {
		_pp = pp;
		_jim = vpm;
	}

	@Override
	protected DetailItemsInterface callControl(DetailItemsInterface dii)
			throws Exception {
		// newDataObj only ever creates VPossibleDto objects, and this cast relies on that.
		return _pp.findByPrimaruKey((VPossibleDto) dii);
	}

	@Override
	protected String[] checkDelete(final DetailItemsInterface dii) {
		// Returning null gives no row a field name and message pair; UserList returns such a pair
		// only for rows that delCheck flags.
		return null; // 処理なし
	}

	@Override
	protected RetrieveKeysInterface findKeys(RetrieveKeysInterface rki)
			throws Exception {
		return _pp.find((PossibleSearchDto) rki);
	}

	@Override
	protected DetailItemsInterface newDataObj() {
		return new VPossibleDto();
	}

	private final String RET_PID = "rpid"; // 権限IDの検索条件
	private final String RET_KBN = "rkbn"; // 宛先区分の検索条件

	@Override
	protected RetrieveKeysInterface setRetrieveVal(KeyList keyl)
			throws IllegalRetrieveDataException {
		// 検索条件の集約
		PossibleSearchDto psd = new PossibleSearchDto();
		// The two conditions come from the request keys rpid and rkbn, and the first is stored
		// under PLUGIN_ID.
		psd.setRetrieveValue(PossibleSearchDto.PLUGIN_ID, keyl
				.getRetrieve(RET_PID));
		psd.setRetrieveValue(PossibleSearchDto.KUBUN, keyl
				.getRetrieve(RET_KBN));
		// 並び順の設定（項目, 順位）
		psd.setOrderItem(PossibleSearchDto.PLUGIN_ID, 1);
		// Rows sort by plugin ID, then kubun, then key item, and the rank numbers set that
		// precedence.
		psd.setOrderItem(PossibleSearchDto.KUBUN, 2);
		psd.setOrderItem(PossibleSearchDto.KEY_ITEM, 3);
		return psd;
	}

	private final String TAG_ID = "possKbn"; // 宛先区分定義ID
	private final String TAG_NAME = "possKbnName"; // 宛先区分定義名
	private final String KBN_NAME = "kbnDsp"; // 宛先区分表示エリア
	private final String TAG_ID2 = "possTarget"; // 権限宛先定義のID
	private final String TAG_NAME2 = "possTargetName"; // 権限宛先定義名
	private final String POSS_NAME = "possDsp"; // 名前表示エリア

	@Override
	protected Map<String, String> editItems(DetailItemsInterface dii,
			Map<String, String> mp) throws Exception {
		// The master XML for the current sysId maps codes to labels: the row's KUBUN code is
		// looked up under possKbn, and the possKbnName entry of the result becomes the kbnDsp
		// text.
		MasterXmlControl mxc = MasterXmlFactory.newInstance().getMasterXml(
				sysId);
		// 表示名に区分名を設定
		Map<String, String> dt = mxc.getItemValue(TAG_ID, dii.getItemValue(VPossibleDto.KUBUN));
		mp.put(KBN_NAME, dt.get(TAG_NAME));
		// 表示名に区分内容名を設定
		dt = mxc.getItemValue(TAG_ID2, dii.getItemValue(VPossibleDto.TARGET_KUBUN));
		// The TARGET_KUBUN code is resolved the same way, under possTarget, and its possTargetName
		// label goes to possDsp.
		mp.put(POSS_NAME, dt.get(TAG_NAME2));
		return mp;
	}
}
