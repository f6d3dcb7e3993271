/*
 * Runs item checks on a CommonMessage using every XML check definition in one folder. check builds
 * that folder from the system's UnitCheckXml root setting plus gid and rejects it when it lies
 * outside that root. doCheck then decodes each .xml file with XMLDecoder into a UnitItemCheck and
 * runs it against the same message. A missing or rejected folder sets ERROR status and adds an
 * ERR80 text from the ItemErrorMessage bundle.
 */
package com.galdenor.hikyaku.extension;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.UnitItemCheck;
import com.galdenor.hikyaku.distribute.ControlXml;
import com.galdenor.hikyaku.util.ComUtils;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * アイテムチェック拡張部分.<br>
 * 各顧客のシステムでのアイテムチェック部分の実装<br />
 * チェック定義フォルダ内のXml定義ファイルの設定内容を基準に<br />
 * データの各種チェックを行う。<br />
 * 
 */
public class ItemChecks {

	private static final String MSGFL = "ItemErrorMessage";

	/**
	 * コンストラクタ
	 */
	public ItemChecks() {
	}

	/**
	 * アイテムデータごとの固有チェック。
	 * <br />
	 * チェック定義フォルダ内の各Xml定義ファイルでチェックを行う。<br />
     * CommonMessageを受け取り、エラーが存在した場合、<br />
     * 配下のErrorメッセージに配置する。<br />
     * <br />
	 * @param msg データのエラー情報
	 * @param gid チェック定義のフォルダ名
	 * @return エラー内容を含んだメッセージ。
	 */
	public CommonMessage check(CommonMessage msg, String gid) {
		String sysId = msg.getSysId();
		ControlXml cx = ControlXml.newInstance();

		//外字チェックフラグの取得
		String gaiji  = cx.getRootDef(sysId, ControlXml.ROOTCONT.GAIJICHECK);
		String fldrs = cx.getRootDef(sysId, ControlXml.ROOTCONT.UnitCheckXml);
		// Appends gid to the converted root path to form the definition folder.
		String jdlfldr = cnvertFlrNm(fldrs, gid);

		// Compared as canonical paths, so a gid such as "../x" that resolves outside the root is
		// rejected before any file is read.
		if(!isUnderFolder(ComUtils.convPath(fldrs, true), jdlfldr)){
			//各チェック定義のフォルダが見つかりません。
			ResourceBundle _res = ResourceBundle.getBundle(MSGFL);
			msg.setErrorStatus(CommonMessage.STATUS.ERROR);
			Object[] prm = {new File(jdlfldr).getAbsolutePath()};
			msg.addMessage(MessageFormat.format(_res.getString("ERR80"), prm));
			return msg;
		}

		return doCheck(msg, gaiji, jdlfldr);
	}

	//指定フォルダがチェック定義の基準フォルダ配下にあるかを確認する。
	private boolean isUnderFolder(String base, String target){
		try{
			String bp = new File(base).getCanonicalPath();
			String tp = new File(target).getCanonicalPath();
			// The trailing separator keeps a root of "/a/chk" from accepting "/a/chk2".
			String bpre = bp.endsWith(File.separator) ? bp : bp + File.separator;
			return tp.equals(bp) || tp.startsWith(bpre);
		}catch(IOException ioe){
			// A path that cannot be resolved is treated as outside the root, which leads to ERR80.
			return false;
		}
	}
	
	private String cnvertFlrNm(String ppath, String fldr){
		StringBuilder stdir = new StringBuilder();
		stdir.append(ComUtils.convPath(ppath, true));
		stdir.append(fldr);
		return stdir.toString();
	}
	
	private CommonMessage doCheck(CommonMessage msg, String gaiji, String fldrs){
		ResourceBundle _res = ResourceBundle.getBundle(MSGFL);
		
		File fldr = new File(fldrs);
		
		File[] fls = fldr.listFiles();
		// listFiles returns null when the path is not a directory or cannot be read.
		if(fls == null){
			//各チェック定義のフォルダが見つかりません。
			msg.setErrorStatus(CommonMessage.STATUS.ERROR);
			Object[] prm = {fldr.getAbsolutePath()};
			msg.addMessage(MessageFormat.format(_res.getString("ERR80"), prm));
			return msg;
		}

		// Status is set to NORMAL before any definition runs; each UnitItemCheck may then record
		// errors in msg.
		msg.setErrorStatus(CommonMessage.STATUS.NORMAL);
		
		// Case-insensitive, so "Yes" and "YES" both turn the extra-character check on.
		boolean gaijiChk = "yes".equals(gaiji.toLowerCase());
		
		for(File fl : fls){
			// Only regular files ending in ".xml", in any letter case, are used, in the order
			// listFiles returns them.
			if(fl.isFile() && fl.getName().toLowerCase().endsWith(".xml")){
				msg = xml2CheckBean(msg, fl.getAbsolutePath(), gaijiChk);
			}
		}
		
		return msg;
	}
	
	//一つの定義ファイルを処理する。
	private CommonMessage xml2CheckBean(CommonMessage msg, String xml, boolean gchk){
		try(XMLDecoder xd = new XMLDecoder(new BufferedInputStream(new FileInputStream (xml)))){
			UnitItemCheck uic = (UnitItemCheck) xd.readObject();
			//外字チェックの定義
			uic.setGaiji(gchk);
			uic.check(msg);
		} catch(Exception e) {
			// A definition that fails to decode or run is printed and skipped, and the loop moves
			// on to the next file.
			e.printStackTrace();
		}
		return msg;
	}
}
