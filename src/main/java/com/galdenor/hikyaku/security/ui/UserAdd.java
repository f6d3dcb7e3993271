/*
 * Registers a new user after a duplicate check, and for guest users also posts a notice to the
 * manager. checkMaster looks up the requested uid through UserProcess, callControl inserts the
 * UserDto created by newDataObj, and registMessage builds the notice and stores it through
 * MessageProcess.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.security.access.MessageAccess;
import com.galdenor.hikyaku.security.dto.MessageDto;
import com.galdenor.hikyaku.security.dto.UserDto;
import com.galdenor.hikyaku.security.process.MessageProcess;
import com.galdenor.hikyaku.security.process.UserProcess;
import com.galdenor.hikyaku.security.ui.mapping.UserInfMap;
import com.galdenor.hikyaku.ui.StandardCheckAndUpdate;
import com.galdenor.hikyaku.util.DateUtil;

import java.text.MessageFormat;

public class UserAdd extends StandardCheckAndUpdate {
	private UserProcess _up = null;
	private MessageProcess _mp = null;

	/**
	 * @param uim
	 *            ユーザ情報のマッピング情報
	 * @param up
	 *            ユーザのプロセスBeans
	 * @param mp
	 *            メッセージのプロセスBeans
	 */
	public UserAdd(UserInfMap uim, UserProcess up, MessageProcess mp) {
		_jim = uim;
		_up = up;
		_mp = mp;
		_cfld = "UserAdd";
	}

	private final String ERRCD = "WCheckMsg"; // 重複ログインIDエラーコード

	@Override
	protected CommonMessage checkMaster(CommonMessage msg) throws Exception {
		UserDto ud = new UserDto();
		ud.setItemValue(UserDto.USER_ID, msg.getReq("uid"));
		// A found record means the uid is taken, so the warning is attached to the uid field;
		// super.checkMaster still runs afterwards and adds its own checks to the same message.
		ud = _up.findByPrimarykey(ud, session);
		if (!ud.isNotFound()) {
			msg.setErrorStatus(CommonMessage.STATUS.WARNING);
			msg.setResMsg("uid", resource.getString(ERRCD));
		}
		return super.checkMaster(msg);
	}

	private final String ADDOK = "UserAdd";
	private final String UKBN = "kbn";
	private final String KBN_GUEST = "guest";

	@Override
	protected CommonMessage callControl(DetailItemsInterface dii, CommonMessage msg) throws Exception {
		_up.insert((UserDto) dii);
		// The UserAdd response key set to "1" signals the completed registration.
		msg.setResMsg(ADDOK, "1");
		// The notice is sent only when the request's kbn value is exactly "guest", and only after
		// the insert has returned.
		if (KBN_GUEST.equals(msg.getReqStr(UKBN))) {
			registMessage((UserDto) dii);
		}
		return msg;
	}

	private final String MSG_SUB = "GuestAddSub";
	private final String MSG_CON = "GustAddMsg";

	/**
	 * ゲストユーザ作成時のメッセージを登録
	 * 
	 * @param ud
	 * @throws Exception
	 */
	private void registMessage(UserDto ud) throws Exception {
		MessageDto md = new MessageDto();
		// The notice goes to the manager recipient class, addressed to user id "manager", sent
		// from the new user's id and dated today.
		md.setItemValue(MessageDto.TO_KUBUN, MessageAccess.TO_KUBUN.MANAGER.getVal());
		md.setItemValue(MessageDto.TO_USER, "manager");
		md.setItemValue(MessageDto.FROM_USER, ud.getItemValue(UserDto.USER_ID));
		md.setItemValue(MessageDto.REGISTER_DATE, DateUtil.getDate());
		md.setItemValue(MessageDto.SUBJECT, resource.getString(MSG_SUB));
		// The GustAddMsg pattern gets the abbreviation as {0} and the user id as {1}; for
		// abbreviation "ABC" and id "u01", "{0} ({1})" gives "ABC (u01)".
		Object[] prm = { ud.getItemValue(UserDto.ABBREV), ud.getItemValue(UserDto.USER_ID) };
		md.setItemValue(MessageDto.CONTENTS, MessageFormat.format(resource.getString(MSG_CON), prm));
		_mp.addMessage(md);
	}

	@Override
	protected DetailItemsInterface newDataObj() {
		return new UserDto();
	}
}
