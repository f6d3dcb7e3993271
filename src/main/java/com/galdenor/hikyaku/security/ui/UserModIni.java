/*
 * Loads one user's stored details for modification. callControl first puts the logged-in user's ID
 * into the UUSR common field when the session holds a UserDto, then looks the user up by primary
 * key. The cast to UserDto holds because newDataObj supplies that type.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.security.dto.UserDto;
import com.galdenor.hikyaku.security.process.UserProcess;
import com.galdenor.hikyaku.security.ui.mapping.UserInfMap;
import com.galdenor.hikyaku.ui.StandardDetailProcess;

public class UserModIni extends StandardDetailProcess {

	public UserModIni (UserInfMap uim, UserProcess up) {
		_jim = uim;
		_up = up;
	}

	@Override
	protected DetailItemsInterface callControl(DetailItemsInterface dii) throws Exception {
		Object udt = this.session.getAttribute("LogInCheck.UserInf");
		if (udt != null && udt instanceof UserDto) {
			dii.setCommFld(DetailItemsInterface.COMMFLD.UUSR, ((UserDto) udt).getItemValue(UserDto.USER_ID));
		}
		return _up.findByPrimarykey((UserDto)dii, this.session);
	}

	@Override
	protected DetailItemsInterface newDataObj() {
		return new UserDto();
	}
	private UserProcess _up = null;

}
