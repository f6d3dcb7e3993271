/*
 * Decides, for each request, whether a logged-in user must be set up, and supplies the timeout
 * page. check returns false in three cases: the login action itself, a session that already holds
 * a UserDto under "LogInCheck.UserInf", and one of three entry screens for which a guest user can
 * be loaded. Otherwise it returns true. Guest access is tried only when the HikyakuCmsMain master
 * XML constant is not "yes". A loaded guest is stored in the session, so later requests pass the
 * session check. getJspUrl prepares request attributes for the timeout display.
 */
package com.galdenor.hikyaku.security;

import com.galdenor.hikyaku.extension.MasterXmlControl;
import com.galdenor.hikyaku.extension.MasterXmlFactory;
import com.galdenor.hikyaku.security.access.UserAccess;
import com.galdenor.hikyaku.security.dto.UserDto;
import com.galdenor.hikyaku.system.LogOnCheck;

import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * ログイン確認機能
 */
public class LoginConfirmed implements LogOnCheck {
	/**
	 * Each key is compared whole against pluginId, processId and action joined in that order, as
	 * built in check.
	 */
	private final String LOGONPROC = "HikyakuCmsMainsecuritylogin";
	private final String SYSMENU   = "HikyakuCmsMainmenuinit";
	private final String TOPFRAM   = "HikyakuCmsMaintopmsgdisp";
	private final String INITDISP   = "HikyakuCmsMaininitdspdisp";
	private final String PARM_PLG = "pluginId";
	private final String PARM_PRO = "processId";
	private final String PARM_ACT = "action";
	
	private final String MXL_LREQ = "loginreuired";
	private final String UGST = "guest";
	/* (非 Javadoc)
	 * @see com.galdenor.hikyaku.system.LogOnCheck#check(javax.servlet.http.HttpServletRequest)
	 */
	@Override
	public boolean check(HttpServletRequest request) {
		//ログイン画面が返っている場合はトラップ
		StringBuffer sb = new StringBuffer();
		// StringBuffer appends a missing parameter as "null", so such a request never matches any
		// of the keys.
		sb.append(request.getParameter(PARM_PLG));
		sb.append(request.getParameter(PARM_PRO));
		sb.append(request.getParameter(PARM_ACT));
		String chkval = sb.toString();
		if(LOGONPROC.equals(chkval)) {
			return false;
		}

		Object udt = request.getSession().getAttribute("LogInCheck.UserInf");
		if(udt != null & udt instanceof UserDto) {
			return false;
		}
		MasterXmlControl mxc = MasterXmlFactory.newInstance().getMasterXml("HikyakuCmsMain");
		// Any value other than exactly "yes", including null, lets guest access be tried.
		String req = mxc.getConstant(MXL_LREQ);
		if("yes".equals(req)) {
			return true;
		}
		// Guest access is offered only on the menu, top message and initial display screens; any
		// other screen without a session user returns true.
		if(!SYSMENU.equals(chkval) && !TOPFRAM.equals(chkval) && !INITDISP.equals(chkval)) {
			return true;
		}
		//ゲストユーザを取得してセッションに設定
		UserDto ud = new UserDto();
		ud.setItemValue(UserDto.USER_ID, UGST);
		ud.setAllRequest();
		UserAccess ua = new UserAccess();
		try {
			// A missing guest row and a database error both end in true with nothing stored in the
			// session.
			ud = (UserDto)ua.findByPrimaryKey(ud);
			if(ud.isNotFound()) {
				ud = null;
			}
		} catch (SQLException ex) {
			ud = null;
			ex.printStackTrace();
		}
		if(ud == null) {
			return true;
		}
		request.getSession().setAttribute("LogInCheck.UserInf", ud);
		return false;
	}


	//TIMEOUT対応
	private final String DSPNM = "/displayTop.jsp";
	private final String MSG_DELS = "syslogoffMsg";
	private final String ATR_EMSG = "timeoutmsg";
	private final String DSP_JSP = "index.jsp";
	private final String ATR_ACT = "actval";

	/* (非 Javadoc)
	 * @see com.galdenor.hikyaku.system.LogOnCheck#getJspUrl(javax.servlet.http.HttpServletRequest, java.util.ResourceBundle)
	 */
	@Override
	public String getJspUrl(HttpServletRequest request, ResourceBundle resource) {
		// ResourceBundle.getString throws if the syslogoffMsg key is absent.
		request.setAttribute(ATR_EMSG, resource.getString(MSG_DELS));
		request.setAttribute(ATR_ACT , DSP_JSP);
		return DSPNM;
	}

}
