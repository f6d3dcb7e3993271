/*
 * Deletes one message as the update step of a standard update screen. newDataObj supplies the
 * MessageDto to be filled, and callControl passes it to MessageProcess.delMessage and then flags
 * success in the response.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.security.dto.MessageDto;
import com.galdenor.hikyaku.security.process.MessageProcess;
import com.galdenor.hikyaku.security.ui.mapping.MessageMap;
import com.galdenor.hikyaku.ui.StandardUpdateProcess;

public class MessageDel extends StandardUpdateProcess {

	public MessageDel(MessageProcess mp , MessageMap mm) {
		_mp = mp;
		_jim = mm;
	}

	private MessageProcess _mp = null;

	@Override
	protected DetailItemsInterface newDataObj() {
		return new MessageDto();
	}

	/* メッセージ */
	private final String DELOK = "MessageDel";

	@Override
	protected CommonMessage callControl(DetailItemsInterface dii,
			CommonMessage msg) throws Exception {
		_mp.delMessage((MessageDto)dii);
		// MessageDel is set to "1" only after delMessage returns. An exception from the delete
		// leaves it unset.
		msg.setResMsg(DELOK , "1");
		return msg;
	}

}
