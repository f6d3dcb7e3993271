/*
 * Changes the logged-in user's password. checkRelation stops at the first failed check: the user
 * must be logged in, the new and confirm values must match, PasswordUtil.checkChar must not flag
 * the format, and the value must differ from the current password and, when policy asks, from
 * three stored old ones. Only then does it defer to the superclass. callControl writes the new
 * value through UserProcess.updatePassword with the NORMAL flag, then adds the success text and
 * sets PasswordMod to "1".
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.extension.MasterXmlControl;
import com.galdenor.hikyaku.extension.MasterXmlFactory;
import com.galdenor.hikyaku.security.access.UserAccess;
import com.galdenor.hikyaku.security.dto.UserDto;
import com.galdenor.hikyaku.security.dto.UserPwdDto;
import com.galdenor.hikyaku.security.process.PasswordUtil;
import com.galdenor.hikyaku.security.process.UserProcess;
import com.galdenor.hikyaku.ui.StandardCheckAndUpdate;

import java.util.Map;

public class PasswordChange extends StandardCheckAndUpdate {

	public PasswordChange(UserProcess up) {
		// This screen has no mapping, and the request values are read by key.
		_jim = null;
		_up = up;
	}

	private UserProcess _up = null;
	private final String PWD = "new_password";
	private final String CPWD = "conf_password";

	/* メッセージ */
	private final String DOUITU = "PwdErrMatch";
	private final String UNMATCH = "PwdErrUnMatch";
	private final String FMT_ERR = "PwdErrFormat";
	private final String PRV_ERR = "PwdErrPrevious";

	/* マスタＸＭＬ参照用 */
	private final String MX_TAG = "password";
	private final String MX_PRE = "previous";

	@Override
	protected CommonMessage checkRelation(CommonMessage msg)
			throws Exception {
		/* 新パス、確認パス */
		String npwd = msg.getReqStr(PWD);
		String conf = msg.getReqStr(CPWD);
		String usrid = loginUserId();
		/* 未ログインの場合 */
		if (usrid == null){
			msg.setErrorStatus(CommonMessage.STATUS.WARNING);
			return msg;
		}
		/* 一致 */
		if (! npwd.equals(conf)){
			msg.setErrorStatus(CommonMessage.STATUS.WARNING);
			msg.addMessage(resource.getString(UNMATCH));
			return msg;
		}
		/* ニューパスワードのフォーマットのチェック */
		if (PasswordUtil.checkChar(npwd)){
			msg.setErrorStatus(CommonMessage.STATUS.WARNING);
			msg.addMessage(resource.getString(FMT_ERR));
			return msg;
		}
		/* 現在・過去のパスワードとの同一性チェック */
		String err = chackPrevious(usrid , npwd);
		if (err != null ){
			msg.setErrorStatus(CommonMessage.STATUS.WARNING);
			msg.addMessage(resource.getString(err));
			return msg;
		}
		return super.checkRelation(msg);
	}

	/* ログイン中のユーザID */
	private String loginUserId() {
		UserDto ud = (UserDto)session.getAttribute(LogInCheck.USER_INF);
		if (ud == null) return null;
		return ud.getItemValue(UserDto.USER_ID);
	}

	/* 同一性のチェック */
	private String chackPrevious(String uid, String pwd)throws Exception{
		// The stored password record is read fresh through UserProcess, not from the session
		// UserDto.
		UserPwdDto upd = _up.getUserPwdInf(uid, session);
		String nowpwd = PasswordUtil.decrypt(upd.getItemValue(UserPwdDto.PASSWORD));
		if (nowpwd.equals(pwd))
			return DOUITU;
		MasterXmlControl mxc = MasterXmlFactory.newInstance().getMasterXml(sysId);
		Map<String,String> dt = mxc.getItemValue(MX_TAG, "cd");
		// Reuse of old passwords is checked only when "previous" is exactly "yes".
		if ("yes".equals(dt.get(MX_PRE))){
			String[] oldpwd = new String[3];
			oldpwd[0] = PasswordUtil.decrypt(upd.getItemValue(UserPwdDto.OLD_PWD1));
			oldpwd[1] = PasswordUtil.decrypt(upd.getItemValue(UserPwdDto.OLD_PWD2));
			oldpwd[2] = PasswordUtil.decrypt(upd.getItemValue(UserPwdDto.OLD_PWD3));
			for (int i = 0 ; i< oldpwd.length;i++){
				// pwd is the request string, so a null decrypted slot never matches.
				if (pwd.equals(oldpwd[i]))
					return PRV_ERR;
			}
		}
		return null;
	}

	/* メッセージ  */
	private final String PWDMSG = "PasswordChange";
	private final String PWDMOD = "PasswordMod";

	@Override
	protected CommonMessage callControl(DetailItemsInterface dii
			, CommonMessage msg) throws Exception {
		String usrid = loginUserId();
		// Login is checked again because this step reads the user id from the session by itself.
		if (usrid == null){
			msg.setErrorStatus(CommonMessage.STATUS.WARNING);
			return msg;
		}
		_up.updatePassword(usrid , msg.getReq(PWD)
				, UserAccess.PWD_FLG.NORMAL ,session);
		msg.addMessage(resource.getString(PWDMSG));
		msg.setResMsg(PWDMOD, "1");
		return msg;
	}

	@Override
	protected DetailItemsInterface newDataObj() {
		return new UserDto();
	}

}
