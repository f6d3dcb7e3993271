/*
 * Lists guest-type users found by organization, name and password state. setRetrieveVal builds the
 * UserSearchDto that findKeys passes to UserProcess, and callControl loads each row into a UserDto
 * from newDataObj. checkDelete marks rows that delCheck flags, and editItems adds the password
 * state label.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.dataobject.KeyList;
import com.galdenor.hikyaku.dataobject.RetrieveKeysInterface;
import com.galdenor.hikyaku.distribute.IllegalRetrieveDataException;
import com.galdenor.hikyaku.extension.MasterXmlControl;
import com.galdenor.hikyaku.extension.MasterXmlFactory;
import com.galdenor.hikyaku.security.access.UserAccess;
import com.galdenor.hikyaku.security.dto.UserDto;
import com.galdenor.hikyaku.security.dto.UserSearchDto;
import com.galdenor.hikyaku.security.process.UserProcess;
import com.galdenor.hikyaku.security.ui.mapping.UserInfMap;
import com.galdenor.hikyaku.ui.StandardListProcess;

import java.util.Map;

/**
 * ユーザ照会のロジック
 * 
 */
public class UserList extends StandardListProcess {
	private UserProcess _up = null;

	/**
	 * @param uim
	 *            ユーザ情報のマッピング情報
	 * @param up
	 *            ユーザのプロセスBeans
	 */
	public UserList(UserInfMap uim, UserProcess up) {
		_jim = uim;
		_up = up;
	}

	@Override
	protected DetailItemsInterface callControl(DetailItemsInterface dii)
			throws Exception {
		return _up.findByPrimarykey((UserDto) dii, session);
	}

	private final String DMSG = "DelLine";

	@Override
	protected String[] checkDelete(final DetailItemsInterface dii) {
		// For flagged rows the pair names the uname field and the DelLine resource text; all other
		// rows get null.
		if (delCheck(dii)) {
			String[] ret = new String[2];
			ret[0] = "uname";
			ret[1] = resource.getString(DMSG);
			return ret;
		}
		return null;
	}

	@Override
	protected RetrieveKeysInterface findKeys(RetrieveKeysInterface rki)
			throws Exception {
		return _up.find((UserSearchDto) rki);
	}

	@Override
	protected DetailItemsInterface newDataObj() {
		return new UserDto();
	}

	@Override
	protected RetrieveKeysInterface setRetrieveVal(
			KeyList keyl) throws IllegalRetrieveDataException {
		UserSearchDto usd = new UserSearchDto();
		// Organization and name match with "like", while the riflg value must match the initialize
		// flag as given.
		usd.setRetrieveValue(UserSearchDto.ORGANIZATION, keyl.getRetrieve("syozoku"));
		usd.setCondition(UserSearchDto.ORGANIZATION, "like");
		usd.setRetrieveValue(UserSearchDto.NAME, keyl.getRetrieve("namae"));
		usd.setCondition(UserSearchDto.NAME, "like");
		usd.setRetrieveValue(UserSearchDto.INITIALIZE_FLG, keyl.getRetrieve("riflg"));
		// The user type is fixed to "g", so only users of that type are listed, ordered by user
		// ID.
		usd.setRetrieveValue(UserSearchDto.USER_TYPE, "g");
		usd.setOrderItem(UserSearchDto.USER_ID, 1);
		return usd;
	}
	
	private final String MX_PWD = "pwdIniFlg"; // パスワード状態のマスタタグ
	private final String MX_PWD_TAG = "pwdIniFlgName"; // パスワード状態の設定値
	private final String PSW_INI = "pswini"; // パスワード状態登録場所

	@Override
	protected Map<String, String> editItems(DetailItemsInterface dii,
			Map<String, String> mp) throws Exception {
		//PWDの状態区分が正常以外は表示する
		String pst = dii.getItemValue(UserDto.INITIALIZE_FLG);
		// Rows in the normal password state get no pswini entry at all; any other state code is
		// looked up under pwdIniFlg, and its pwdIniFlgName label is shown.
		if (!UserAccess.PWD_FLG.NORMAL.getVal().equals(pst)) {
			MasterXmlControl mxc = MasterXmlFactory.newInstance().getMasterXml(
					sysId);
			mp.put(PSW_INI, mxc.getTagValue(MX_PWD, pst, MX_PWD_TAG));
		}
		return mp;
	}
}
