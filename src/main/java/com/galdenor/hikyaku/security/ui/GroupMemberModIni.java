/*
 * Prepares the group member edit page. It takes the group id from the parent list's saved KeyList,
 * or from the gid request parameter when no key is found. It then puts the group's display label,
 * its member users and the groups from getBelongs into the response. Users and groups are each
 * sent as a comma-joined id list and a comma-joined display list, under names shared with the
 * update handler. A blank id produces a warning message instead of data.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.KeyList;
import com.galdenor.hikyaku.security.dto.VGroupDto;
import com.galdenor.hikyaku.security.process.GroupMemberProcess;
import com.galdenor.hikyaku.security.process.GroupProcess;
import com.galdenor.hikyaku.ui.ProcessBase;

import java.text.MessageFormat;
import java.util.List;

public class GroupMemberModIni extends ProcessBase {

	/**
	 * 更新処理と共有するパラメータ名.
	 */
	public static final String RM_KEY = "gid";//GroupMemberMod.java等で使う
	/**
	 * Response keys for the comma-separated member user ids and related group ids, which the
	 * update side reads back.
	 */
	public static final String RM_UID = "uids";
	public static final String RM_GID = "cgids";

	/**
	 * コンストラクタです.<br/>
	 */
	public GroupMemberModIni( GroupMemberProcess gmp, GroupProcess gp ){
		_gmp = gmp;
		_gp = gp;
	}
	private GroupMemberProcess _gmp = null;
	private GroupProcess _gp = null;

	/**
	 * KeyListからキーを取得するためのパラメータ名.
	 */
	private final String M_POS = "pos";//KeyListからキーを得る.
	private final String M_GID = "gid";

	/**
	 * 画面表示用のパラメータ名.
	 */
	private final String RM_GRP = "dispGroup";
	private final String RM_UDT = "uvals";
	private final String RM_GDT = "cgvals";

	/**
	 * 更新ページ表示処理
	 */
	@Override
	public CommonMessage exec( CommonMessage msg ) throws Exception {

		//親画面のKeyListからキーを取得し、なければリクエストから取得
		String gid = getKey4KL(msg);
		// getKey4KL returns null when no KeyList is saved or no pos was posted; in that case the
		// request's gid is used.
		if( gid  == null ) gid = msg.getReqStr( M_GID );
		// A blank id from either source stops processing before any lookup.
		if( gid.length() == 0 ){
			return setErrorInf( msg );
		}
		msg.setResMsg( M_GID, gid );

		msg.setResMsg( RM_GRP, getDispGrp( gid ) );
		msg = setUserData( msg, gid );
		msg = setGroupData( msg, gid );

		return msg;
	}

	/**
	 * 入力画面用のユーザ情報を取得.
	 */
	private CommonMessage setUserData( CommonMessage msg, String gid ) throws Exception {
		List<String[]> udts = _gmp.getUsers( gid );
		StringBuilder sbk = new StringBuilder();
		StringBuilder sbd = new StringBuilder();
		// Users (u1,Name1),(u2,Name2) give uids "u1,u2" and uvals "u1-Name1,u2-Name2".
		for( String[] dts : udts ){
			//ユーザIDをカンマ区切りで連結
			sbk.append(dts[0]);
			sbk.append(",");

			//各表示データ
			sbd.append(dts[0]);
			sbd.append("-");
			sbd.append(dts[1]);
			sbd.append(",");
		}
		// Removes the trailing comma from both builders. They grow together, so checking one is
		// enough, and an empty list leaves both empty.
		if( sbk.length() > 0 ){
			sbk.setLength( sbk.length() -1 );
			sbd.setLength( sbd.length() -1 );
		}
		msg.setResMsg( RM_UID, sbk.toString() );
		msg.setResMsg( RM_UDT, sbd.toString() );
		return msg;
	}

	/**
	 * 入力画面用のグループ情報を取得.
	 */
	private CommonMessage setGroupData( CommonMessage msg, String gid ) throws Exception {
		List<String[]> udts = _gmp.getBelongs( gid );
		StringBuilder sbk = new StringBuilder();
		StringBuilder sbd = new StringBuilder();
		// Here the id is column 0, while the display text joins columns 1 and 2: (g7,G07,Sales)
		// gives cgids "g7" and cgvals "G07-Sales".
		for( String[] dts : udts ){
			//グループIDをカンマ区切りで連結
			sbk.append( dts[0] );
			sbk.append(",");

			//各表示データ
			sbd.append(dts[1]);
			sbd.append("-");
			sbd.append(dts[2]);
			sbd.append(",");
		}
		if( sbk.length() > 0 ){
			sbk.setLength( sbk.length() -1 );
			sbd.setLength( sbd.length() -1 );
		}
		msg.setResMsg( RM_GID, sbk.toString() );
		msg.setResMsg( RM_GDT, sbd.toString() );
		return msg;
	}

	/**
	 * KeyListより主キーの情報を構築し返す.<br>
	 * 
	 * @return String キーとなる文字列
	 */
	private String getKey4KL( CommonMessage msg ){
		// saveObj is read as the parent screen's KeyList; when it is absent this is only logged at
		// fine level.
		if( saveObj == null ){
			//saveObjがnullの時とは、シンプルに更新開始時のセットができなかっただけとわかるようログはfineで。
			log.fine("primaryKey not set : saveObj is null");
			return null;
		}
		String sps = msg.getReq(M_POS);
		if( sps == null || sps.length() == 0 ){
			log.fine("primaryKey not set : "+"'"+M_POS+"'"+" not in request");
			return null;
		}
		KeyList kyl = (KeyList)saveObj;
		// The posted pos selects a KeyList row, and its first key is used as the group id; a pos
		// that is not a number makes parseInt throw NumberFormatException.
		int ps = Integer.parseInt(sps);
		List<String> kyel = kyl.getKey( ps );
		return kyel.get(0);
	}

	/**
	 * 表示用グループ情報を取得.
	 */
	private String getDispGrp( String gid ) throws Exception {
		VGroupDto vgd = new VGroupDto();
		vgd.setItemValue( VGroupDto.GROUP_ID, gid );
		// Only NAME is requested, and the label is built as "<id> - <name>".
		vgd.setRequestItem(VGroupDto.NAME);

		vgd = _gp.findByPrimarykey( vgd );

		StringBuilder sb = new StringBuilder();
		sb.append( gid );
		sb.append(" - ");
		sb.append( vgd.getItemValue(VGroupDto.NAME) );
		return sb.toString();
	}

	/**
	 * エラーメッセージの設定.<br>.
	 */
	private final String ERRM = "GrMbErrNotKey";

	private CommonMessage setErrorInf( CommonMessage msg ){
		msg.setErrorStatus(CommonMessage.STATUS.WARNING);
		// The raw pos and gid request values are passed as "pos:…" and "gid:…" into the
		// GrMbErrNotKey template.
		Object[] prm = {("pos:"+msg.getReq(M_POS)),("gid:"+msg.getReq(M_GID))};
		msg.addMessage( MessageFormat.format(resource.getString(ERRM), prm) );
		return msg;
	}
}
