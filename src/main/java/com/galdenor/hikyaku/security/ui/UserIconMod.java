/*
 * Stores an uploaded image as the current user's icon and reports its path and extension. The
 * upload's temp file is checked by extension, then moved to a file named after the user ID under
 * control/usericon/.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.MultiCommonMessage;
import com.galdenor.hikyaku.distribute.ServletUtils;
import com.galdenor.hikyaku.ui.MultipartProcessBase;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * ユーザアイコン更新のロジック
 * 
 */
public class UserIconMod extends MultipartProcessBase {
	public static final String ICON_PATH = "control/usericon/"; // 登録先ディレクトリ

	private final String MSG_ICON = "iconPath";
	private final String MSG_TYPE = "iconType";
	private final String MSG_OK = "UserIconMod"; // メッセージキー
	private final String MSG_ERR_TYP = "UserIconErrType"; // 画像以外のファイルのメッセージキー
	private static final List<String> IMG_TYP = Arrays.asList(".gif", ".jpg", ".jpeg", ".png", ".bmp"); // 受け付ける拡張子

	@Override
	public CommonMessage exec(CommonMessage msg) throws Exception {
		MultiCommonMessage mcm = (MultiCommonMessage) msg;
		String fnm = mcm.getFileName();
		String typ = "";
		// Only a dot after the first character counts, so ".png" yields no extension and is
		// rejected, while "me.face.PNG" yields ".PNG".
		int p = fnm.lastIndexOf(".");
		// 拡張子を取得
		if (p > 0) {
			if (fnm.length() > p) {
				typ = fnm.substring(p);
			}
		}
		// 画面の img で表示する画像の拡張子だけを受け付ける
		if (!IMG_TYP.contains(typ.toLowerCase())) {
			// The temp file of a rejected upload is removed before the warning is returned.
			new File(mcm.getTempFileUrl()).delete();
			msg.setErrorStatus(CommonMessage.STATUS.WARNING);
			msg.addMessage(resource.getString(MSG_ERR_TYP));
			return msg;
		}
		// 登録先の設定
		StringBuilder sb = new StringBuilder();
		sb.append(ServletUtils.whichFile(ICON_PATH));
		sb.append("/");
		sb.append(getUserID());
		sb.append(typ);
		File tmp = new File(mcm.getTempFileUrl());
		File dest = new File(sb.toString());
		// Any existing file with the same name is removed first, so the new icon takes its place.
		if (dest.exists()) {
			dest.delete();
		}
		tmp.renameTo(dest);
		// 情報を設定
		StringBuilder sb2 = new StringBuilder();
		// The reported path leaves out the whichFile directory, for example
		// control/usericon/u01.png.
		sb2.append(ICON_PATH);
		sb2.append(getUserID());
		sb2.append(typ);
		// 拡張子はドットを除いた形で設定
		if (typ.length() > 0) {
			typ = typ.substring(1);
		}
		msg.setResMsg(MSG_ICON, sb2.toString());
		msg.setResMsg(MSG_TYPE, typ);
		msg.setResMsg(MSG_OK, "1");
		return msg;
	}
}
