/*
 * Deletes a group in two passes. The first pass of checkMaster warns if the group still has member
 * groups, a parent group or users, and sets "CheckOk" to "1" in the response. When the request
 * comes back with "CheckOk" set to "1", the method returns at once without these checks or the
 * parent's. callControl then hands the GroupDto to GroupProcess.deleteGroup.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.security.dto.GroupDto;
import com.galdenor.hikyaku.security.process.GroupMemberProcess;
import com.galdenor.hikyaku.security.process.GroupProcess;
import com.galdenor.hikyaku.security.ui.mapping.GroupInfMap;
import com.galdenor.hikyaku.ui.StandardCheckAndUpdate;

public class GroupDel extends StandardCheckAndUpdate {

	/**
	 * コンストラクタです.<br/>
	 * @param gim GroupInfMapのインスタンスを指定。
	 * @param gp GroupProcessのインスタンスを指定。
	 * @param gmp GroupMemberProcess
	 */
	public GroupDel( GroupInfMap gim, GroupProcess gp, GroupMemberProcess gmp ){
		_jim = gim;
		_gp = gp;
		_gmp = gmp;
	}
	private GroupProcess _gp = null;
	private GroupMemberProcess _gmp = null;

	/**
	 * 親から渡されるキーの名称を設定.<br>
	 */
	private final String RGID = "gid";

	private final String NCHK = "CheckOk";
	/**
	 * パラメータの事前チェックを行う.
	 */
	@Override
	protected CommonMessage checkMaster(CommonMessage msg)
			throws Exception {

		//削除OKチェック結果が確認済の場合は、スルー
		if( "1".equals(msg.getReqStr(NCHK)) ) return msg;

		// The group id comes from the "gid" request parameter.
		String gid = msg.getReqStr( RGID );

		//所属グループが残るなら削除不可判定
		if( _gmp.getBelongs(gid).size() > 0 ) return errRet(msg);

		//親グループが残るなら削除不可判定
		if( _gmp.getParent(gid).size() > 0 ) return errRet(msg);

		//所属ユーザが残るなら削除不可判定
		if( _gmp.getUsers(gid).size() > 0 ) return errRet(msg);

		// The parent check runs only when no member group, parent group or user remains.
		return super.checkMaster(msg);
	}
	private final String MSGID = "GroupDelWR";
	/**
	 * Sets WARNING status, adds the "GroupDelWR" message and sets "CheckOk" to "1", so a confirmed
	 * resubmission skips these checks.
	 */
	private CommonMessage errRet( CommonMessage msg ){
		msg.setErrorStatus(CommonMessage.STATUS.WARNING);
		msg.addMessage(resource.getString(MSGID));
		msg.setResMsg(NCHK, "1");//削除確認後に再びチェックに来るので２重はしない。
		return msg;
	}

	private final String MODOK = "GroupMod";
	/**
	 * 設定したグループ情報を, Process部に渡す.
	 */
	@Override
	protected CommonMessage callControl(DetailItemsInterface dii,
			CommonMessage msg) throws Exception {
		_gp.deleteGroup( (GroupDto)dii );
		// Success is reported under the "GroupMod" key, the same key that GroupMod uses.
		msg.setResMsg(MODOK, "1");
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
