/*
 * Saves the membership edits for one group. exec reads the group id and the comma-separated user
 * ids and child group ids, under the parameter names defined in GroupMemberModIni. It passes them
 * as lists to changeUser and changeBelong, then reports success with a message prefixed by the
 * displayed group label.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.security.process.GroupMemberProcess;
import com.galdenor.hikyaku.ui.ProcessBase;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberMod extends ProcessBase {

	/**
	 * コンストラクタです.<br/>
	 */
	public GroupMemberMod( GroupMemberProcess gmp ){
		_gmp = gmp;
	}
	private GroupMemberProcess _gmp = null;

	/**
	 * 更新成功時にセットするkey
	 */
	private final String MODOK = "GrpMemMod";
	private final String MODMSG = "GrpMemModInf";
	private final String GETGRP = "dispGroup";	

	/**
	 * 更新処理
	 */
	@Override
	public CommonMessage exec( CommonMessage msg ) throws Exception {

		String gid = msg.getReqStr( GroupMemberModIni.RM_KEY );//設定したやつが戻ってくる.
		// With an empty group id no update runs, but "1" is still set under "GrpMemMod".
		if( gid.length() > 0 ){
			_gmp.changeUser( gid, cnvList(msg.getReqStr( GroupMemberModIni.RM_UID )) );
			_gmp.changeBelong( gid, cnvList(msg.getReqStr( GroupMemberModIni.RM_GID )) );
		}
		msg.setResMsg(MODOK, "1");
		//更新があったか否かがわかるように、グループコードを表示。
		StringBuilder sb = new StringBuilder();
		sb.append( msg.getReqStr( GETGRP ) );
		// Appends the two characters backslash and n, not a line break.
		sb.append("\\n");
		sb.append( resource.getString(MODMSG) );

		msg.setResMsg(MODMSG, sb.toString() );
		return msg;
	}

	/**
	 * カンマ分けリストを配列にする
	 */
	private List<String> cnvList( String val ){
		List<String> ret =new ArrayList<String>();
		// split drops trailing empty strings, and the length check drops inner ones. For example,
		// "a,,b," gives [a, b], and an empty string gives an empty list.
		String[] vals = val.split(",");
		for( int i =0; i < vals.length; i++ ){
			if( vals[i] !=null && vals[i].length() > 0 ){
				ret.add(vals[i]);
			}
		}
		return ret;
	}
}
