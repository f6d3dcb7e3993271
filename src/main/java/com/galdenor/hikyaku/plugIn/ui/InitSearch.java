/*
 * Lists initial-display entries matched by plugin id, ordered by plugin id and then by init id.
 * For each listed item it adds display names for its use flag and position, looked up in the
 * master XML of the current system. Both the lookup by key and the search go through the
 * initial-display acquisition supplied to the constructor.
 */
package com.galdenor.hikyaku.plugIn.ui;

import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.dataobject.KeyList;
import com.galdenor.hikyaku.dataobject.RetrieveKeysInterface;
import com.galdenor.hikyaku.distribute.IllegalRetrieveDataException;
import com.galdenor.hikyaku.extension.MasterXmlControl;
import com.galdenor.hikyaku.extension.MasterXmlFactory;
import com.galdenor.hikyaku.plugIn.dto.VInitDto;
import com.galdenor.hikyaku.plugIn.dto.VInitSearchDto;
import com.galdenor.hikyaku.plugIn.process.InitInfAcquisition;
import com.galdenor.hikyaku.plugIn.ui.mapping.InitViewMap;
import com.galdenor.hikyaku.ui.StandardListProcess;

import java.util.Map;

/**
 * 初期表示情報検索処理
 */
public class InitSearch extends StandardListProcess {

	private InitInfAcquisition _iia;
	/**
	 * コンストラクタ<br>
	 * @param ivm マッピング情報
	 * @param iia 初期表示情報獲得
	 */
	public InitSearch(final InitViewMap ivm, final InitInfAcquisition iia) {
		_jim = ivm;
		_iia = iia;
	}
	@Override
	protected DetailItemsInterface callControl(
			final DetailItemsInterface dii)
					throws Exception {
		return _iia.findByPrimarykey((VInitDto) dii);
	}

	@Override
	protected String[] checkDelete(final DetailItemsInterface dii) {
		return null;
	}

	@Override
	protected RetrieveKeysInterface findKeys(
			final RetrieveKeysInterface rki)
					throws Exception {
		return _iia.find((VInitSearchDto) rki);
	}

	@Override
	protected DetailItemsInterface newDataObj() {
		return new VInitDto();
	}

	/**
	 * USE_TAG and POS_TAG name the master XML tags to look up. USE_VAL and POS_VAL are the keys
	 * under which the resolved names are added to the item map.
	 */
	private final String USE_TAG = "useflg";
	private final String POS_TAG = "position";
	private final String USE_VAL = "useval";
	private final String POS_VAL = "posval";

	@Override
	protected Map<String, String> editItems(final DetailItemsInterface dii,
									 		final Map<String, String> mp)
									 				 throws Exception {
		// The master XML is fetched on every call, using the inherited sysId.
		MasterXmlControl mxc = MasterXmlFactory.newInstance().getMasterXml(sysId);

		mp.put(USE_VAL, mxc.getTagValue(USE_TAG, dii.getItemValue(VInitDto.USE_FLG), "useflgName"));
		String pos = dii.getItemValue(VInitDto.POSITION);
		// A null or empty position skips the lookup and gives an empty name, so POS_VAL is always
		// present in the map.
		if (pos != null && pos.length() != 0) {
			mp.put(POS_VAL, mxc.getTagValue(POS_TAG, pos, "positionName"));
		} else {
			mp.put(POS_VAL, "");
		}
		// The added names then go through the base class editing together with the rest of the
		// map.
		return super.editItems(dii, mp);
	}

	@Override
	protected RetrieveKeysInterface setRetrieveVal(final KeyList keyl)
			throws IllegalRetrieveDataException {
		VInitSearchDto visd = new VInitSearchDto();
		visd.setCondition(VInitSearchDto.PLUGIN_ID, "like");
		visd.setRetrieveValue(VInitSearchDto.PLUGIN_ID, keyl.getRetrieve("plgval"));
		visd.setOrderItem(VInitSearchDto.PLUGIN_ID, 1);
		visd.setOrderItem(VInitSearchDto.INIT_ID, 2);
		return visd;
	}
}
