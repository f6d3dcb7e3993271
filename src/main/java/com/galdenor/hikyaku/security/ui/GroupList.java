/*
 * Serves the group list screen within the standard list flow. setRetrieveVal builds a
 * GroupSearchDto from the key list, findKeys runs it through GroupProcess, and callControl loads
 * the VGroupDto detail for each row. Unless the all-groups switch is set, results are limited to
 * groups whose manager is the logged-in user.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.dataobject.KeyList;
import com.galdenor.hikyaku.dataobject.RetrieveKeysInterface;
import com.galdenor.hikyaku.distribute.IllegalRetrieveDataException;
import com.galdenor.hikyaku.security.dto.GroupSearchDto;
import com.galdenor.hikyaku.security.dto.UserDto;
import com.galdenor.hikyaku.security.dto.VGroupDto;
import com.galdenor.hikyaku.security.process.GroupProcess;
import com.galdenor.hikyaku.security.ui.mapping.VGroupInfMap;
import com.galdenor.hikyaku.ui.StandardListProcess;

public class GroupList extends StandardListProcess {

	/**
	 * コンストラクタです.<br/>
	 * @param gim VGroupInfMapのインスタンスを指定。
	 * @param gp GroupProcessのインスタンスを指定。
	 */
	public GroupList( VGroupInfMap gim, GroupProcess gp ){
		_jim = gim;
		_gp = gp;
	}
	private GroupProcess _gp = null;

	/**
	 * 明細情報の抽出をする.
	 */
	@Override
	protected DetailItemsInterface callControl( DetailItemsInterface dii ) throws Exception {
		return _gp.findByPrimarykey( (VGroupDto)dii );
	}

	/**
	 * 削除のチェックを行います。
	 */
	@Override
	protected String[] checkDelete( DetailItemsInterface dii ){
		// When the inherited delCheck returns true, returns a field/message pair (gname plus the
		// DelLine text); null means no marker is shown.
		if( delCheck(dii) ){
			String[] ret = {"gname", resource.getString("DelLine")};
			return ret;
		}
		return null;
	}

	/**
	 * 一覧表示データの取得
	 */
	@Override
	protected RetrieveKeysInterface findKeys( RetrieveKeysInterface rki ) throws Exception {
		return _gp.find( (GroupSearchDto)rki );
	}

	/**
	 * データオブジェクトを生成する.
	 */
	@Override
	protected DetailItemsInterface newDataObj(){
		return new VGroupDto();
	}

	/**
	 * 取得パラメータと取得キーを設定.<br>
	 * 得られるパラメータを固める.
	 */
	private final String ALL_CHK = "allGp";
	private final String RET_CD = "rgcd";
	@Override
	protected RetrieveKeysInterface setRetrieveVal( KeyList keyl ) throws IllegalRetrieveDataException {

		GroupSearchDto gsd = new GroupSearchDto();
		// The group code filter is a like match on the rgcd value, and results are ordered by
		// group code with order value 1.
		gsd.setRetrieveValue( GroupSearchDto.GROUP_CODE, keyl.getRetrieve( RET_CD ) );
		gsd.setCondition( GroupSearchDto.GROUP_CODE, "like" );
		gsd.setOrderItem( GroupSearchDto.GROUP_CODE, 1 );/*オーダー*/

		// Only the exact value "1" for allGp removes the manager filter. If it is absent or has
		// any other value, the search is limited to the session user's id as manager.
		if( ! "1".equals( keyl.getRetrieve(ALL_CHK) ) ){
			UserDto ud = (UserDto)session.getAttribute("LogInCheck.UserInf");
			gsd.setRetrieveValue( GroupSearchDto.MANAGER, ud.getItemValue(UserDto.USER_ID) );
		}
		return gsd;
	}
}
