/*
 * Checks a login request. exec treats a blank user id as "guest" and loads the password record
 * through UserProcess. It then applies checkEnv (error-count limit and password validity for
 * general users) and checkPswd, where each returns null to pass or a message to fail. On success
 * the error count is reset to 0 and the user detail is stored in the session under USER_INF, which
 * the other screens read. On failure the message gets WARNING status, a generic line and the
 * specific reason.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.extension.MasterXmlControl;
import com.galdenor.hikyaku.extension.MasterXmlFactory;
import com.galdenor.hikyaku.security.access.UserAccess;
import com.galdenor.hikyaku.security.dto.UserPwdDto;
import com.galdenor.hikyaku.security.process.PasswordUtil;
import com.galdenor.hikyaku.security.process.UserProcess;
import com.galdenor.hikyaku.ui.ProcessBase;

import java.util.Map;

public class LogInCheck extends ProcessBase {

	/* HTTPセッションから取得する値 */
	public static final String USER_INF = "LogInCheck.UserInf";

	public LogInCheck( UserProcess up){
		_up = up;
	}

	private UserProcess _up = null;

	/* リソースキー値 */
	private final String GUEST = "guest";

	private final String UID = "loginuserid";
	private final String PWD = "loginpassword";
	private final String EMSG = "loginErrMsg";
	private final String EMSG_UNM = "loginErrMsgUnMatch"; // パスワードアンマッチ
	private final String EMSG_TERM = "loginErrMsgTerm"; // パスワード使用期限
	private final String EMSG_CNT = "loginErrMsgCount"; // エラー回数
	@Override
	public CommonMessage exec(CommonMessage msg) throws Exception {
		String uid = msg.getReqStr(UID);
		/* 未入力の場合はゲスト */
		if (uid.length() == 0) uid = GUEST;
		/* ユーザチェック */
		UserPwdDto pwd = _up.getUserPwdInf(uid , session);
		String errMsg = null;
		// An unknown user id gets the same unmatch message as a wrong password.
		if (pwd.isNotFound()){
			errMsg = resource.getString(EMSG_UNM);
		}else{
			/* 期限のチェック */
			errMsg = checkEnv(pwd);
			/* ここで NULL なら、パスワードチェック */
			if (errMsg == null)
				errMsg = checkPswd(pwd , msg.getReqStr(PWD));
			/* OK NULL じゃ無いと NG */
			if (errMsg == null){
				/* ＯＫの場合は、エラーカウント初期化 */
				_up.setErrorCount(uid, 0, session);
				/* ユーザ情報をセッションに格納 */
				session.setAttribute(USER_INF ,_up.getDetailUserById(uid, session));
				return msg;
			}
		}
		msg.setErrorStatus(CommonMessage.STATUS.WARNING);
		msg.addMessage(resource.getString(EMSG));
		msg.addMessage(errMsg);
		return msg;
	}

	private final String MXTAG = "password";
	private final String MXKEY = "cd";
	/* エラー回数 */
	private final String MXCNT = "errorCount";
	private final String MXVAL = "validity";
	/**
	 * Non-general users skip both checks, and the limits come from the "HikyakuCmsMain" master
	 * XML.
	 */
	private String checkEnv(UserPwdDto upd) {
		/* 一般ユーザじゃ無い場合はチェックしない */
		String utyp = upd.getItemValue(UserPwdDto.USER_TYPE);
		if (! UserAccess.USER_TYPE.GENERAL.getVal().equals(utyp))
			return null;
		/* エラー回数 */
		MasterXmlControl mxc = MasterXmlFactory.newInstance().getMasterXml("HikyakuCmsMain");
		Map<String,String> pwdinf = mxc.getItemValue(MXTAG,MXKEY);
		String strMax = pwdinf.get(MXCNT);
		// A missing, empty or "0" errorCount turns the limit off.
		if (strMax != null && strMax.length() > 0 && !"0".equals(strMax)){
			int maxc = Integer.parseInt(strMax);
			int dcnt = Integer.parseInt(upd.getItemValue(UserPwdDto.ERROR_COUNT));
			// The test is strictly greater, so with a limit of 3, a count of 3 still passes and 4
			// is rejected. A non-numeric stored count throws NumberFormatException out of exec.
			if (dcnt > maxc){
				return resource.getString(EMSG_CNT);
			}
		}
		/* 有効期限 */
		String val = pwdinf.get(MXVAL);
		if (val != null && val.length() > 0 && ! "0".equals(val)){
			StringBuilder sb = new StringBuilder();
			// For example, a validity of 90 yields the period string 0d-90. checkPeriod returning
			// true means the password is still in its valid period.
			sb.append("0d-");
			sb.append(val);
			try {
				if (PasswordUtil.checkPeriod(upd.getItemValue(UserPwdDto.PWD_UPDATE) ,sb.toString()))
					return null;
				return resource.getString(EMSG_TERM);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/* MasterXmlから取得するスーパーユーザのパスワード */
	private final String SPUSR_PWD = "superAdminPassword";
	private String checkPswd(UserPwdDto upd , String pswd) throws Exception {

		String utyp = upd.getItemValue(UserPwdDto.USER_TYPE);
		/* 種別 a の場合はチェックなし */
		if ("a".equals(utyp)) return null;
		String cps = null;
		/* スーパーユーザーで未設定の場合は、マスタXMLから */
		if ("s".equals(utyp)){
			cps = PasswordUtil.decrypt(upd.getItemValue(UserPwdDto.PASSWORD));
			if (cps == null || cps.length() == 0){
				MasterXmlControl mxc = MasterXmlFactory.newInstance().getMasterXml("HikyakuCmsMain");
				cps = mxc.getConstant(SPUSR_PWD);
			}
		}else{
			cps = PasswordUtil.decrypt(upd.getItemValue(UserPwdDto.PASSWORD));
		}
		/* 判定 */
		if (! cps.equals(pswd))
			return resource.getString(EMSG_UNM);
		return null;
	}

}
