/*
 * Loads one message by primary key through MessageProcess for display before deletion. The
 * MessageDto from newDataObj serves as the key holder, and MessageMap is set as the screen
 * mapping.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.security.dto.MessageDto;
import com.galdenor.hikyaku.security.process.MessageProcess;
import com.galdenor.hikyaku.security.ui.mapping.MessageMap;
import com.galdenor.hikyaku.ui.StandardDetailProcess;

/**
  * メッセージ削除用
  */
public class MessageDelIni extends StandardDetailProcess {

	public MessageDelIni(MessageProcess mp , MessageMap jim){
		_mp = mp;
		_jim = jim;
	}

	private MessageProcess _mp = null;

	@Override
	protected DetailItemsInterface newDataObj() {
		return new MessageDto();
	}

	@Override
	protected DetailItemsInterface callControl(DetailItemsInterface dii)
			throws Exception {
		// Returns whatever findByPrimarikey gives for the key values filled into the MessageDto.
		return _mp.findByPrimarikey((MessageDto)dii);
	}

}
