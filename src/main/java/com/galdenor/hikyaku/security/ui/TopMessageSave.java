/*
 * Saves the top-page message and its display period to a text file. exec first validates the
 * optional from and to dates; on a bad date it sets a warning and returns without writing.
 * Otherwise wrtMsgFl writes a UTF-8 file whose first line is "from,to" and whose remaining text is
 * the message, replacing the previous file. Exceptions thrown while writing are caught and turned
 * into a warning carrying the exception message.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.extension.MasterXmlControl;
import com.galdenor.hikyaku.extension.MasterXmlFactory;
import com.galdenor.hikyaku.ui.ProcessBase;
import com.galdenor.hikyaku.util.ComUtils;
import com.galdenor.hikyaku.util.DateUtil;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TOPページのメッセージを保存する
 */
public class TopMessageSave extends ProcessBase {
	private final String MSG_KEY = "topmsgmod";

	@Override
	public CommonMessage exec(CommonMessage argMsg) throws Exception {
		// Validation runs before the file is opened, so an invalid period leaves the existing file
		// untouched.
		String emsg = checkKikan(argMsg);
		if (emsg != null) {
			argMsg.setErrorStatus(CommonMessage.STATUS.WARNING);
			argMsg.addMessage(emsg);
			return argMsg;
		}
		try {
			wrtMsgFl(argMsg);
			// The flag is set only when the whole write finished without throwing.
			argMsg.setResMsg(MSG_KEY, "1");
		} catch (Exception xe) {
			xe.printStackTrace();
			argMsg.setErrorStatus(CommonMessage.STATUS.WARNING);
			argMsg.addMessage(xe.getMessage());
		}
		return argMsg;
	}

	private final String ERRM_FROM = "TMKikanErrFrom";
	private final String ERRM_TO = "TMKikanErrTo";
	private final String ERRM_TOOV = "TMKikanErrToOver";

	/**
	 * 期間の確認 空の場合は対象外とする
	 * 
	 * @param argMsg
	 * @return エラーメッセージ
	 */
	private String checkKikan(CommonMessage argMsg) {
		String fdt = argMsg.getReqStr("topmsgFrom");
		String tdt = argMsg.getReqStr("topmsgTo");
		// checkDate returns true on error. The from-date is checked before the to-date, and only
		// the first bad field's message is returned.
		if (checkDate(fdt)) {
			return resource.getString(ERRM_FROM);
		}
		if (checkDate(tdt)) {
			return resource.getString(ERRM_TO);
		}
		// Fixed-width, zero-padded yyyy/MM/dd strings sort the same way as the dates they hold, so
		// a plain string comparison finds a to-date before the from-date. The order check runs
		// only when a to-date is given.
		if (tdt.length() > 0) {
			if (tdt.compareTo(fdt) < 0) {
				return resource.getString(ERRM_TOOV);
			}
		}
		return null;
	}

	/**
	 * yyyy/MM/dd形式及び日付データの確認
	 * 
	 * @param item
	 * @return true=エラー,false=正常
	 */
	private boolean checkDate(String item) {
		// Null or empty counts as valid, so an unset bound is allowed.
		if (item == null || item.length() == 0)
			return false;
		// The pattern checks only the shape of the string. The strict parse below rejects
		// impossible values the pattern lets through, such as month 13 or day 32.
		Pattern _pt = Pattern.compile("[0-9]{4}/[0-9]{2}/[0-9]{2}");
		Matcher _mt = _pt.matcher(item);
		if (!_mt.matches()) {
			return true;
		} else {
			DateFormat df = DateFormat.getDateInstance(DateFormat.DEFAULT,
					Locale.JAPAN);
			df.setLenient(false);
			try {
				df.parse(item);
				return false;
			} catch (Exception xe) {
				return true;
			}
		}
	}

	/**
	 * 設定データを取得して書き込む
	 * 
	 * @param argMsg
	 * @throws Exception
	 */
	private void wrtMsgFl(CommonMessage argMsg) throws Exception {
		// マスタを取得して書き込み先を設定する
		MasterXmlControl mxc = MasterXmlFactory.newInstance().getMasterXml(
				"HikyakuCmsMain");
		// The target path comes from the messageFile constant of the HikyakuCmsMain master, not
		// from the current system's master.
		String flnm = ComUtils.convPath(mxc.getConstant("messageFile"), false);
		// 書き込み
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(flnm), "utf-8"));
		StringBuilder sb = new StringBuilder();
		String fdt = argMsg.getReqStr("topmsgFrom");
		String tdt = argMsg.getReqStr("topmsgTo");
		// 空の場合は期間指定なしとして既定値を設定する
		if (fdt.length() == 0) {
			fdt = DateUtil.getDate();
		}
		if (tdt.length() == 0) {
			tdt = "9999/12/31";
		}
		sb.append(fdt);
		sb.append(",");
		sb.append(tdt);
		bw.write(sb.toString());
		bw.newLine();
		// The message follows the first line as is, and any line breaks inside it stay in the
		// file.
		bw.write(argMsg.getReqStr("topmsg"));
		bw.close();
	}
}
