/*
 * Finds plugin directories under /plugins whose name is not yet registered as a plugin id, and
 * adds one map per such directory to the result list. Each map holds the directory name, its path
 * and every InfoXml tag value read from that directory. Paths are resolved against the directory
 * and backslashes are doubled. A directory whose info or control XML cannot be read is left out.
 */
package com.galdenor.hikyaku.plugIn.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.distribute.ServletUtils;
import com.galdenor.hikyaku.plugIn.access.PluginAccess;
import com.galdenor.hikyaku.plugIn.dto.InfoXml;
import com.galdenor.hikyaku.plugIn.dto.PluginInfDto;
import com.galdenor.hikyaku.ui.ProcessBase;
import com.galdenor.hikyaku.util.XmlUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 新規プラグイン検索
 */
public class NewSearch extends ProcessBase {

	/** インフォパス */
	public static final String INFO_PASS = "infopass";
	private final String PLUGIN_ID = "plgId";
	private final String ICON_PASS = "skins/default/images/icon/PluginIcon.gif";
	private PluginAccess _pa = null;

	/**
	 * コンストラクタ<br>
	 * @param pa プラグインアクセス
	 */
	public NewSearch(final PluginAccess pa) {
			_pa = pa;
	}
	@Override
	public CommonMessage exec(CommonMessage msg) throws Exception {
		File bdir = new File(ServletUtils.whichFile("/plugins"));
		File[] subs = bdir.listFiles();
		// listFiles gives null when the path is not a readable directory, and the message is then
		// returned with no entries.
		if (subs == null) {
			return msg;
		}
		for (int i = 0; i < subs.length; i++) {
			File sdir = subs[i];
			if (sdir.isDirectory()) {
				if (checkNew(sdir)) {
					msg = addDetail(msg, sdir);
				}
			}
		}
		return msg;
	}

	private boolean checkNew(final File cfl) throws Exception {
		PluginInfDto pid = new PluginInfDto();
		pid.setItemValue(PluginInfDto.PLUGIN_ID, cfl.getName());
		_pa.findByPrimaryKey(pid);
		if (pid.isNotFound()) {
			return true;
		}
		return false;

	}

	private CommonMessage addDetail(final CommonMessage msg,
			final File dir) throws Exception {

		InfoXml inf = new InfoXml();
		try {
			inf.setXml(dir);
		} catch (Exception xe) {
			xe.printStackTrace();
			return msg;
		}

		Map<String, String> dval = new HashMap<String, String>();
		dval.put(PLUGIN_ID, dir.getName());
		// Each backslash becomes two, so C:\p\x becomes C:\\p\\x. PluginAdd reads this value back
		// under the same key.
		dval.put(INFO_PASS, dir.getPath().replaceAll("\\\\", "\\\\\\\\"));
		InfoXml.INF_TAG[] tags = InfoXml.INF_TAG.values();
		for (int i = 0; i < tags.length; i++) {
			String val = inf.getInfTag(tags[i]);
			if (tags[i].equals(InfoXml.INF_TAG.controlxmlpass)) {
				// A missing control XML path, or one that does not parse, drops the whole
				// directory, including any tag values already collected.
				if (val == null || val.length() == 0) {
					return msg;
				}
				val = joinPath(dir, val);
				try {
					XmlUtil.createDocument(val);
				} catch (Exception xe) {
					xe.printStackTrace();
					return msg;
				}
			}
			if (tags[i].equals(InfoXml.INF_TAG.difile)
					&& val != null && val.length() > 0) {
				val = joinPath(dir, val);
			}
			if (tags[i].equals(InfoXml.INF_TAG.icon)
					&& (val == null || val.length() == 0)) {
				val = ICON_PASS;
			}
			if (tags[i].equals(InfoXml.INF_TAG.controlgetmode)
					&& val != null && val.length() > 4) {
				// Only the first four characters are kept, so "abcdef" becomes "abcd".
				val = val.substring(0, 4);
			}
			if (val == null) {
				val = "";
			}
			val = val.replaceAll("\\\\", "\\\\\\\\");
			dval.put(tags[i].name(), val);
		}

		msg.addResList(dval);
		return msg;
	}

	private String joinPath(final File dir, final String path) {
		return new File(dir, path).getPath();
	}
}
