/*
 * Writes a hidden input for the item attribute, with the value from MessageUtil.getItem on the
 * current request; when no item is set, nothing is written.
 */
package com.galdenor.hikyaku.taglibs;

import com.galdenor.hikyaku.util.MessageUtil;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * hidden項目用タグ
 */
public class HiddenField extends TagSupport {

	private static final long serialVersionUID = 3945837683836660576L;
	//	hidden項目表示HTML
	private static final String TXT =  "<input type=\"hidden\" name=\"{0}\" id=\"{0}\" value=\"{1}\">";

	//	＜＜＜＜＜ ここから定数定義群（ライブラリ側から設定されるもの） ＞＞＞＞＞
	//	項目名称
	private String _item = null;


	public int doStartTag() throws JspException {

		// 実行時パラメータのチェック
		if (_item == null) { return SKIP_BODY; }
		// Both {0} placeholders take the item name, so the name and id always match.
		Object[] prm = new Object[2];
		prm[0] = _item;
		prm[1] = MessageUtil.getItem(pageContext.getRequest(), _item, false);

		//	タグ書き込み
		try {
			//	タグ表示開始
			pageContext.getOut().println(MessageFormat.format(TXT, prm));
		}
		catch (Exception ioe) {
			throw new JspException(ioe.getMessage());
		}

		return SKIP_BODY;
	}

	public final int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	public final void setItem(String item) {
		_item = item;
	}

	@Override
	public void release() {
		// Clearing the item means a reused handler writes nothing until setItem is called again.
		_item  = null;
		super.release();
	}

}
