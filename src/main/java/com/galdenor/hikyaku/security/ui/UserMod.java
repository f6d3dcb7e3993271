/*
 * Saves edited user details through the user process, then sets the MODOK result flag to "1" and
 * adds the update message. When the request's selfModFlg is "1" and the edited ID matches the
 * logged-in user, it reloads that user's record into the session so the session copy matches the
 * saved data.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.security.dto.UserDto;
import com.galdenor.hikyaku.security.process.UserProcess;
import com.galdenor.hikyaku.security.ui.mapping.UserInfMap;
import com.galdenor.hikyaku.ui.StandardCheckAndUpdate;

public class UserMod extends StandardCheckAndUpdate {

	private UserProcess _up = null;

	public UserMod (UserInfMap uim, UserProcess up) {
		_jim = uim;
		_up = up;
		_cfld = "UserMod";
	}

	private final String MODOK = "UserMod";
	private final String MODMSG = "UpdateUserInf";
	private final String SELFCHK = "selfModFlg";

	@Override
	protected CommonMessage callControl(DetailItemsInterface dii, CommonMessage msg) throws Exception {

		// The ID is read before the update so it can be compared with the session user's ID
		// afterwards.
		String uid = dii.getItemValue(UserDto.USER_ID);
		_up.update((UserDto)dii);
		msg.setResMsg(MODOK, "1");
		msg.addMessage(resource.getString(MODMSG));
		UserDto sud = (UserDto) session.getAttribute("LogInCheck.UserInf");
		if ("1".equals(msg.getReqStr(SELFCHK)) && sud != null && sud.getItemValue(UserDto.USER_ID).equals(uid)) {
			// 自分自身（セッションのユーザ）を処理した場合には、セッションに持つ情報も変更して、新規に退避する
			session.setAttribute("LogInCheck.UserInf", _up.getDetailUserById(uid, this.session));
		}

		return msg;
	}

	@Override
	protected DetailItemsInterface newDataObj() {
		return new UserDto();
	}

}
