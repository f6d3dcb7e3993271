/*
 * Resets the password of the user named by the request's uid to one produced by
 * PasswordUtil.initialPassword, stored through UserProcess with the INIT flag. The new password is
 * returned both inside the PwdInitMsg text and as the inipw response value, and PwdInit is set to
 * "1".
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.security.access.UserAccess;
import com.galdenor.hikyaku.security.process.PasswordUtil;
import com.galdenor.hikyaku.security.process.UserProcess;
import com.galdenor.hikyaku.ui.ProcessBase;

import java.text.MessageFormat;

public class PasswordInitialize extends ProcessBase {

	public PasswordInitialize(UserProcess up){
		_up = up;
	}

	private UserProcess _up = null;

	/* メッセージ */
	private final String MSG_ID = "PwdInitMsg";
	private final String INIT_OK = "PwdInit";

	@Override
	public CommonMessage exec(CommonMessage msg) throws Exception {
		/* ランダム作成 */
		String pwd = PasswordUtil.initialPassword();
		/* DB更新 */
		_up.updatePassword(msg.getReq("uid"), pwd , UserAccess.PWD_FLG.INIT ,session);

		// The new password fills {0} of the PwdInitMsg resource text.
		Object[] prm = {pwd};
		msg.addMessage(MessageFormat.format(resource.getString(MSG_ID),prm));
		msg.setResMsg("inipw", pwd);
		msg.setResMsg(INIT_OK, "1");
		return msg;
	}

}
