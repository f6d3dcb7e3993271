/*
 * Prints a range line of the form start - last / total 件中 for the session KeyList, found through
 * the key stored under HikyakuCmsSaveKeyList. Nothing is written without a list or when its data
 * count is zero.
 */
package com.galdenor.hikyaku.taglibs;

import com.galdenor.hikyaku.dataobject.KeyList;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * リスト個数表示タグ
 */
public class ListCounter extends TagSupport {

	private static final long serialVersionUID = -12434864492110689L;

	private static final String PAGETAG = "{0} - {1} / {2} 件中";

	public ListCounter() {}

	public int doStartTag() throws JspException {

		//	WEBプロパティＩＤを取得
		String proId = (String)pageContext.getSession().getAttribute("HikyakuCmsSaveKeyList");
		//	相互参照データ取得
		KeyList keyList = (KeyList)pageContext.getSession().getAttribute(proId);
		//	データなし処理
		if (keyList == null) return SKIP_BODY;
		//	データ数ゼロなら何もしない
		if (keyList.getDataCount() == 0) return SKIP_BODY;

		// Each number is turned into a String first, so MessageFormat prints it without digit
		// grouping; 11, 20 and 53 give 11 - 20 / 53 件中.
		Object[] prm = new Object[3];
		//	先頭表示番号
		prm[0] = Integer.toString(keyList.getStartPos());
		//	終了表示番号
		prm[1] = Integer.toString(keyList.getLastPos());
		//	全体件数
		prm[2] = Integer.toString(keyList.getDataCount());
		//	タグ書き込み
		try {
			//	タグ表示
			pageContext.getOut().println(MessageFormat.format(PAGETAG, prm));
		}
		catch (Exception ioe) {
			throw new JspException(ioe.getMessage());
		}

		return SKIP_BODY;
	}

	public final int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

}
