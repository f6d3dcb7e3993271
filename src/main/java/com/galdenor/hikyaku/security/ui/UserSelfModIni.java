/*
 * Shows the logged-in user's own record for editing. The record is taken straight from the
 * LogInCheck.UserInf session attribute rather than from storage.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.security.dto.UserDto;
import com.galdenor.hikyaku.security.ui.mapping.UserInfMap;
import com.galdenor.hikyaku.ui.StandardDetailProcess;

/*
 * 本人の変更を処理する。
 * セッションに保有するユーザ情報そのものとしたので、表示しかせず、処理するものがない。
 */
public class UserSelfModIni extends StandardDetailProcess {

	public UserSelfModIni (UserInfMap uim) {
		_jim = uim;
	}

	@Override
	protected DetailItemsInterface callControl(DetailItemsInterface dii) throws Exception {
		return (UserDto)this.session.getAttribute("LogInCheck.UserInf");
	}

	@Override
	protected DetailItemsInterface newDataObj() {
		return new UserDto();
	}

	/**
	 * Returns true without reading request keys, since callControl ignores its argument.
	 */
	@Override
	protected boolean setKeys (DetailItemsInterface uii, CommonMessage msg) {
		return true;
	}
}
