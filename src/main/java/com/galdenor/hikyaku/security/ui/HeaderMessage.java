/*
 * Fills the top page header response with three things: a password-period notice for logged-in
 * general users, a time-limited announcement read from a UTF-8 file, and the guest-registration
 * constant. All settings come from the "HikyakuCmsMain" master XML. Each helper catches its own
 * exceptions and falls back to empty strings, so a missing login, a missing file or a bad date
 * yields an empty field instead of an error.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.extension.MasterXmlControl;
import com.galdenor.hikyaku.extension.MasterXmlFactory;
import com.galdenor.hikyaku.security.access.UserAccess;
import com.galdenor.hikyaku.security.dto.UserDto;
import com.galdenor.hikyaku.security.process.PasswordUtil;
import com.galdenor.hikyaku.ui.ProcessBase;
import com.galdenor.hikyaku.util.ComUtils;
import com.galdenor.hikyaku.util.DateUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Map;

public class HeaderMessage extends ProcessBase {

	/* メッセージ表示用ファイル定義 */
	public static final String MX_MFL = "messageFile";
	/* トップページのメッセージ */
	public static final String MSGFROM = "topmsgFrom";
	public static final String MSGTO = "topmsgTo";
	public static final String TOPMSG = "topmsg";
	/* パスワードメッセージ */
	private final String PWDMSG = "pwdmsg";

	private final String GEST_USER = "userEntry";
	private final String MX_GEST_USER = "GustUserEntory";

	@Override
	public CommonMessage exec(CommonMessage msg)throws Exception {
		MasterXmlControl mxc = MasterXmlFactory.newInstance().getMasterXml("HikyakuCmsMain");

		/* パスワード変更必要なメッセージを取得する ＜ TOP ＞ */
		msg.setResMsg(PWDMSG , checkPswdMsg(mxc));

		/* お知らせメッセージがある場合*/
		String[] rdt = getTopMsg(mxc);
		// getTopMsg always returns three elements, so these indexes are always valid. All three
		// are empty when no announcement is active.
		msg.setResMsg(MSGFROM, rdt[0]);
		msg.setResMsg(MSGTO, rdt[1]);
		msg.setResMsg(TOPMSG, rdt[2]);

		/* ゲストユーザ登録の設定 */
		msg.setResMsg(GEST_USER , mxc.getConstant(MX_GEST_USER));

		return msg;
	}

	/* マスタＸＭＬ */
	private final String MX_INF = "info";
	private final String MX_WAR = "warning";
	private final String MX_INFM = "infoMessage";
	private final String MX_WARM = "warningMessage";
	/* パスワード期限切れのメッセージ */
	private String checkPswdMsg(MasterXmlControl mxc) {
		// The session attribute is the UserDto that LogInCheck stores after a successful login.
		UserDto ud = (UserDto)session.getAttribute(LogInCheck.USER_INF);
		/* ログインしてない場合は、何も出さない */
		if (ud == null) return "";
		/* 一般ユーザじゃ無い場合は何も出さない */
		String typ = ud.getItemValue(UserDto.USER_TYPE);
		if (! UserAccess.USER_TYPE.GENERAL.getVal().equals(typ))
			return "";
		String bdt = ud.getItemValue(UserDto.PWD_UPDATE);
		// The password settings are read as a map keyed by the "cd" attribute. Its info and
		// warning entries are periods, each checked against the last password-update date.
		Map<String ,String> pwdinf = mxc.getItemValue("password" , "cd");

		try {
			/* インフォメーションメッセージ */
			if (PasswordUtil.checkPeriod(bdt ,pwdinf.get(MX_INF))){
				return pwdinf.get(MX_INFM);
			}
			/* 警告メッセージ */
			if (PasswordUtil.checkPeriod(bdt ,pwdinf.get(MX_WAR))){
				return pwdinf.get(MX_WARM);
			}
		} catch (Exception e) {}
		/* 終り */
		return "";
	}

	/* お知らせメッセージ */
	private String[] getTopMsg(MasterXmlControl mxc) {
		// The order is from date, to date, message text.
		String[] rval = {"","",""};
		String flnm = mxc.getConstant(MX_MFL);
		flnm = ComUtils.convPath(flnm, false);

		BufferedReader bfr = null;
		try {

			bfr = new BufferedReader(new InputStreamReader(
					new FileInputStream(flnm),"utf-8"));
			// The first line must hold two comma-separated dates, parsed by DateUtil.getCalendar,
			// and the second line holds the message.
			String kikan = bfr.readLine();
			if (kikan == null || kikan.length() == 0){
				bfr.close();
				return rval;
			}
			// A first line with no comma leaves dt with one element. dt[1] then throws, the catch
			// below closes the file, and the result stays empty.
			String[] dt = kikan.split(",");
			Calendar ndt = Calendar.getInstance();
			Calendar sdt = DateUtil.getCalendar(dt[0]);
			Calendar edt = DateUtil.getCalendar(dt[1]);
			// Both bounds are strict, so the message is hidden at exactly the start or end
			// instant.
			if (ndt.after(sdt) && ndt.before(edt)){
				rval[0] = dt[0];
				rval[1] = dt[1];
				// If the file has no second line, readLine returns null and that null becomes the
				// topmsg value.
				rval[2] = bfr.readLine();
			}
			bfr.close();
		} catch (Exception e) {
			// 期間の行が読めない・日付が正しくない場合もファイルは閉じる
			try {
				if (bfr != null) bfr.close();
			} catch (Exception ce) {}
		}

		return rval;
	}
}
