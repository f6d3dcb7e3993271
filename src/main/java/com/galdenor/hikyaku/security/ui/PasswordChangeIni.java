/*
 * Prepares the password change screen for the user stored in the session, returning WARNING with
 * no data when there is none. It outputs that user's id and name. It then joins resource format
 * strings, filled from the master XML password settings, into one policy text under "format", and
 * adds the reuse notice under "previous" only when that setting is "yes".
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.extension.MasterXmlControl;
import com.galdenor.hikyaku.extension.MasterXmlFactory;
import com.galdenor.hikyaku.security.dto.UserDto;
import com.galdenor.hikyaku.ui.ProcessBase;

import java.text.MessageFormat;
import java.util.Map;

/**
  * パスワード変更の初期表示（パスワードポリシーの説明を設定する）
  */
public class PasswordChangeIni extends ProcessBase {

	public static final String MSG_UID = "uid";
	private final String MSG_UNM = "uname";
	/* マスタＸＭＬ参照用 */
	private final String MX_TAG = "password";
	private final String MX_MIN = "minlength";
	private final String MX_MAX = "maxlength";
	private final String MX_MIX = "mixed";
	private final String MX_PRE = "previous";
	/* リソースキー */
	private final String MSG_FMT1 = "PwdMsgFormat1";
	private final String MSG_FMT2 = "PwdMsgFormat2";
	private final String MSG_FMT3 = "PwdMsgFormat3";
	private final String MSG_FMT4 = "PwdMsgFormat4";
	private final String MSG_PRE = "PwdMsgPrevious";
	/* アウトプット */
	private final String COM_FMT = "format";
	private final String COM_PRE = "previous";

	@Override
	public CommonMessage exec(CommonMessage msg) throws Exception {
		UserDto ud = (UserDto)session.getAttribute(LogInCheck.USER_INF);
		/* 未ログインの場合 */
		if (ud == null){
			msg.setErrorStatus(CommonMessage.STATUS.WARNING);
			return msg;
		}
		/* UID と氏名 */
		msg.setResMsg(MSG_UID, ud.getItemValue(UserDto.USER_ID));
		msg.setResMsg(MSG_UNM, ud.getItemValue(UserDto.NAME));
		/* パスワードポリシーの設定 */
		MasterXmlControl mxc = MasterXmlFactory.newInstance().getMasterXml(sysId);
		Map<String,String> dt = mxc.getItemValue(MX_TAG, "cd");

		StringBuilder sbftm = new StringBuilder();
		String val = dt.get(MX_MIN);
		// A missing or empty minlength falls back to 8, so PwdMsgFormat1 is formatted with "8" as
		// argument 0.
		if (val == null || val.length() == 0) val = "8";
		Object[] prm1 = {val};
		sbftm.append(MessageFormat.format(resource.getString(MSG_FMT1) , prm1));
		val = dt.get(MX_MAX);
		// For example, a maxlength of "16" appends PwdMsgFormat2 with 16. When maxlength is unset,
		// no maximum is described.
		if (val != null && val.length() > 0 ){
			Object[] prm2 = {val};
			sbftm.append(MessageFormat.format(resource.getString(MSG_FMT2) , prm2));
		}
		val = dt.get(MX_MIX);
		if ("yes".equals(val)){
			sbftm.append(resource.getString(MSG_FMT3));
		}
		// PwdMsgFormat4 is always appended last, whatever the settings.
		sbftm.append(resource.getString(MSG_FMT4));
		msg.setResMsg(COM_FMT, sbftm.toString());

		val = dt.get(MX_PRE);
		// When the setting is not "yes", the previous response value is not set at all.
		if ("yes".equals(val)){
			msg.setResMsg(COM_PRE, resource.getString(MSG_PRE));
		}

		return msg;
	}

}
