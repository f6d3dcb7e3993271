/*
 * Lists messages addressed to managers. setRetrieveVal ignores the KeyList and always filters
 * TO_KUBUN to MANAGER, findKeys runs MessageProcess.find, and callControl reloads each row by
 * primary key. The inherited delCheck drives the delete handling: checkDelete returns a field name
 * and the DelLine text when delCheck is true, and editItems sets deldsp to "1" on rows where it is
 * false.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.dataobject.KeyList;
import com.galdenor.hikyaku.dataobject.RetrieveKeysInterface;
import com.galdenor.hikyaku.distribute.IllegalRetrieveDataException;
import com.galdenor.hikyaku.security.access.MessageAccess;
import com.galdenor.hikyaku.security.dto.MessageDto;
import com.galdenor.hikyaku.security.dto.MessageSearchDto;
import com.galdenor.hikyaku.security.process.MessageProcess;
import com.galdenor.hikyaku.security.ui.mapping.MessageMap;
import com.galdenor.hikyaku.ui.StandardListProcess;

import java.util.Map;

public class MessageList extends StandardListProcess {

	public MessageList(MessageMap mm , MessageProcess mp) {
		_jim = mm;
		_mp  = mp;
	}

	private MessageProcess _mp = null;


	@Override
	protected RetrieveKeysInterface setRetrieveVal(KeyList keyl)
			throws IllegalRetrieveDataException {
		// Every listing request gets the same condition, whatever the user entered.
		MessageSearchDto msd = new MessageSearchDto();
		/* マネージャだけ */
		msd.setRetrieveValue(MessageSearchDto.TO_KUBUN, MessageAccess.TO_KUBUN.MANAGER.getVal());
		return msd;
	}

	@Override
	protected RetrieveKeysInterface findKeys(RetrieveKeysInterface rki)
			throws Exception {

		return _mp.find((MessageSearchDto)rki);
	}

	@Override
	protected DetailItemsInterface newDataObj() {
		return new MessageDto();
	}

	@Override
	protected DetailItemsInterface callControl(DetailItemsInterface dii)
			throws Exception {

		return _mp.findByPrimarikey((MessageDto)dii);
	}

	@Override
	protected String[] checkDelete(DetailItemsInterface dii) {
		if (delCheck(dii)){
			// Element 0 names the item "contents", and element 1 is the DelLine resource text.
			String[] ret = new String[2];
			ret[0] = "contents";
			ret[1] = resource.getString("DelLine");
			return ret;
		}
		return null;
	}

	/* メッセージ */
	private final String MSG_DEL = "deldsp";
	@Override
	protected Map<String,String> editItems(DetailItemsInterface dii
			, Map<String,String> mp)throws Exception {
		// The deldsp flag is added only to rows that fail delCheck. Other rows get no deldsp
		// entry.
		if (! delCheck(dii))
			mp.put(MSG_DEL, "1");
		return mp;
	}

}
