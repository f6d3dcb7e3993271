/*
 * Updates groups within the standard check-and-update flow. checkMaster warns when another group
 * already uses the requested code, and newDataObj supplies an empty GroupDto. callControl then
 * passes the filled object to GroupProcess.updateGroup and flags success.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.security.dto.GroupDto;
import com.galdenor.hikyaku.security.dto.GroupSearchDto;
import com.galdenor.hikyaku.security.process.GroupProcess;
import com.galdenor.hikyaku.security.ui.mapping.GroupInfMap;
import com.galdenor.hikyaku.ui.StandardCheckAndUpdate;

public class GroupMod extends StandardCheckAndUpdate {

	/**
	 * コンストラクタです.<br/>
	 * @param gim GroupInfMapのインスタンスを指定。
	 * @param gp GroupProcessのインスタンスを指定。
	 */
	public GroupMod( GroupInfMap gim, GroupProcess gp ){
		_jim = gim;
		_gp = gp;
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
		gsd.setRetrieveValue(GroupSearchDto.GROUP_ID, msg.getReqStr("gid") );
		// Excluding the group's own id with "!=" lets a group keep its current code. Only a match
		// on a different group raises the WCheckMsg warning on gcode.
		gsd.setCondition(GroupSearchDto.GROUP_ID, "!=" );
		gsd = _gp.find( gsd );
		if( gsd.getKeys().size() > 0 ){
			msg.setErrorStatus(CommonMessage.STATUS.WARNING);
			msg.setResMsg("gcode", resource.getString(ERRCD));
		}
		return msg;
	}

	private final String MODOK = "GroupMod";
	@Override
	protected CommonMessage callControl(DetailItemsInterface dii,
			CommonMessage msg) throws Exception {
		_gp.updateGroup( (GroupDto)dii );
		// The value "1" under the GroupMod key tells the screen that the update succeeded.
		msg.setResMsg(MODOK, "1");
		return msg;
	}

	/**
	 * データオブジェクトを生成する.<br>
	 */
	@Override
	protected DetailItemsInterface newDataObj(){
		return new GroupDto();
	}
}
