/*
 * Lists the skins under the skins folder. Each subdirectory becomes one result row holding its
 * name and an image path.
 */
package com.galdenor.hikyaku.security.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.distribute.ServletUtils;
import com.galdenor.hikyaku.ui.ProcessBase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 利用可能なStyleの一覧を取得する
 */
public class UserStyleList extends ProcessBase {

	public static final String SKIN_BASE = "skins/";
	private final String IMG_FL = "image.jpg";
	private final String MSG_NM = "name";
	private final String MSG_IMG = "imgpath";

	@Override
	public CommonMessage exec(CommonMessage msg) throws Exception {

		File bdir = new File( ServletUtils.whichFile(SKIN_BASE));
		File[] child = bdir.listFiles();

		for (int i = 0; i < child.length; i++) {
			File styl = child[i];
			if (styl.isDirectory()) {
				Map<String, String> dt = new HashMap<String, String>();
				dt.put(MSG_NM, styl.getName());
				StringBuilder sb = new StringBuilder();
				sb.append(SKIN_BASE);
				File img = new File(styl, IMG_FL);
				// A skin with its own image.jpg gets skins/name/image.jpg; otherwise the row falls
				// back to the shared skins/image.jpg.
				if (img.exists()) {
					sb.append(styl.getName());
					sb.append("/");
				}
				sb.append(IMG_FL);
				dt.put(MSG_IMG, sb.toString());
				msg.addResList(dt);
			}
		}

		return msg;
	}
}
