/*
 * Deletes a user unless that user manages a group still in use. checkMaster searches groups by
 * manager id through GroupProcess and, when any match, looks up each group's name to build a
 * warning. callControl deletes the UserDto built by newDataObj through UserProcess.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.security.dto.GroupSearchDto;
import com.galdenor.hikyaku.security.dto.UserDto;
import com.galdenor.hikyaku.security.dto.VGroupDto;
import com.galdenor.hikyaku.security.process.GroupProcess;
import com.galdenor.hikyaku.security.process.UserProcess;
import com.galdenor.hikyaku.security.ui.mapping.UserInfMap;
import com.galdenor.hikyaku.ui.StandardCheckAndUpdate;

import java.text.MessageFormat;
import java.util.List;

/**
 * ユーザ削除のロジック
 * 
 */
public class UserDel extends StandardCheckAndUpdate {
	private UserProcess _up = null;
	private GroupProcess _gp = null;

	/**
	 * @param uim
	 *            ユーザ情報のマッピング情報
	 * @param up
	 *            ユーザのプロセスBeans
	 * @param gp
	 *            グループのプロセスBeans
	 */
	public UserDel(UserInfMap uim, UserProcess up, GroupProcess gp) {
		_jim = uim;
		_up = up;
		_gp = gp;
	}

	private final String UID = "uid";
	private final String MSGID = "UserDelErrGM"; // 削除エラーメッセージID

	/**
	 * Deletion is refused while the user manages any in-use group. The warning lists every such
	 * group name.
	 */
	@Override
	protected CommonMessage checkMaster(CommonMessage msg) throws Exception {
		// メンバになっているグループがある場合はエラー
		GroupSearchDto gsd = new GroupSearchDto();
		// The search uses the MANAGER field with the request's uid and is limited to groups
		// flagged USE, so groups not flagged in use do not block deletion.
		gsd.setRetrieveValue(GroupSearchDto.MANAGER, msg.getReqStr(UID));
		gsd.setDel(DetailItemsInterface.USE_FLG.USE);
		gsd = _gp.find(gsd);
		if (gsd.getKeys().size() > 0) {
			StringBuilder sb = new StringBuilder();
			// グループ名を取得して追加
			for (List<String> keys : gsd) {
				// The first key value is the group key, and only item 2 (the name) is requested.
				VGroupDto gd = new VGroupDto();
				// Each group is read by primary key under the current sysId, and its name is
				// appended followed by a comma.
				gd.setItemValue(VGroupDto.GROUP_ID, keys.get(0));
				gd.setRequestItem(VGroupDto.NAME);
				gd.setSysId(sysId);
				gd = _gp.findByPrimarykey(gd);
				sb.append(gd.getItemValue(VGroupDto.NAME));
				sb.append(",");
			}
			// Drops the comma after the last name, so groups named A and B give "A,B" for the {0}
			// of the message pattern.
			sb.setLength(sb.length() - 1);
			Object[] prm = { sb.toString() };
			msg.setErrorStatus(CommonMessage.STATUS.WARNING);
			msg.addMessage(MessageFormat.format(resource.getString(MSGID), prm));
			return msg;
		}
		return msg;
	}

	private final String MODOK = "UserMod"; // 更新完了メッセージID

	@Override
	protected CommonMessage callControl(DetailItemsInterface dii,
			CommonMessage msg) throws Exception {
		_up.delete((UserDto) dii);
		// The response key UserMod, set to "1", serves as the completion flag here as well.
		msg.setResMsg(MODOK, "1");
		return msg;
	}

	@Override
	protected DetailItemsInterface newDataObj() {
		return new UserDto();
	}
}
