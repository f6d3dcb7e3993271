/*
 * Creates groups within the standard check-and-update flow. checkMaster warns when the requested
 * group code already exists, and newDataObj supplies an empty GroupDto for the inherited mapping.
 * callControl then passes the filled object to GroupProcess.addGroup and flags success.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.security.dto.GroupDto;
import com.galdenor.hikyaku.security.dto.GroupSearchDto;
import com.galdenor.hikyaku.security.process.GroupProcess;
import com.galdenor.hikyaku.security.ui.mapping.GroupInfMap;
import com.galdenor.hikyaku.ui.StandardCheckAndUpdate;

public class GroupAdd extends StandardCheckAndUpdate {

	/**
	 * コンストラクタです.<br/>
	 * @param gim GroupInfMapのインスタンスを指定。
	 * @param gp GroupProcessのインスタンスを指定。
	 */
	public GroupAdd( GroupInfMap gim, GroupProcess gp ){
		_jim = gim;
		_gp = gp;
		// Sets the check field name that the inherited check logic uses.
		_cfld = "GroupChk";
	}
	private GroupProcess _gp = null;

	private final String ERRCD = "WCheckMsg";
	/**
	 * パラメータの事前チェックを行う.
	 */
	@Override
	protected CommonMessage checkMaster(CommonMessage msg) throws Exception {
		GroupSearchDto gsd = new GroupSearchDto();
		gsd.setRetrieveValue(GroupSearchDto.GROUP_CODE, msg.getReqStr("gcode") );
		gsd = _gp.find( gsd );
		// Any search hit means the code is already taken, so a warning with the WCheckMsg text is
		// attached to the gcode field.
		if( gsd.getKeys().size() > 0 ){
			msg.setErrorStatus(CommonMessage.STATUS.WARNING);
			msg.setResMsg("gcode", resource.getString(ERRCD));
		}
		return msg;
	}

	private final String ADDOK = "GroupAdd";
	/**
	 * 設定したグループ情報を, Process部に渡す.
	 */
	@Override
	protected CommonMessage callControl(DetailItemsInterface dii, CommonMessage msg) throws Exception {
		_gp.addGroup( (GroupDto)dii );
		// The value "1" under the GroupAdd key tells the screen that the add succeeded.
		msg.setResMsg(ADDOK, "1");
		return msg;
	}

	/**
	 * データオブジェクトを生成する.
	 */
	@Override
	protected DetailItemsInterface newDataObj(){
		return new GroupDto();
	}
}
