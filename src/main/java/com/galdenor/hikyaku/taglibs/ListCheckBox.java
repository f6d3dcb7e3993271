/*
 * Writes one checkbox for a list position, with the name attribute plus the position as its name
 * and id and with value on. It is checked when the session's spare value for the position is on.
 * When no value is stored, it is checked when an initial value was given. release runs at the end
 * of doStartTag.
 */
package com.galdenor.hikyaku.taglibs;

import com.galdenor.hikyaku.util.MessageUtil;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * チェックボックス用タグ。名称は任意の文字列
 */
public class ListCheckBox extends TagSupport {

	private static final long serialVersionUID = 2106059334755118919L;

	//	チェックタグ
	private static final String CHKTAG = "<input type=\"checkbox\" name=\"{0}\" id=\"{0}\" value=\"on\"{1}>\n";
	private static final String CHKON = "on";
	private static final String ATRCHK = " checked";

	//	＜＜＜＜＜ ここから定数定義群（ライブラリ側から設定されるもの） ＞＞＞＞＞
	private String _pos = null;
	private String _name = null;
	private String _ini = "";

	public int doStartTag() throws JspException {

		// 実行時パラメータのチェック
		if (_pos == null) { return SKIP_BODY; }
		//	タグ書き込み
		Object[] prm = new Object[2];
		// With name chk and pos 3 the field becomes chk3, while the session lookup in checkChecked
		// uses only the position.
		prm[0] = _name + _pos;
		prm[1] = checkChecked(_pos);

		try {
			//	タグ表示開始
			pageContext.getOut().println(MessageFormat.format(CHKTAG, prm));
		}
		catch (Exception ioe) {
			throw new JspException(ioe.getMessage());
		}
		//	後始末
		this.release();

		return SKIP_BODY;
	}

	/**
	 * チェック表示するかしないかを判断
	 * @param pos 位置
	 * @return チェック属性文字列（チェックなしの場合は空文字）
	 */
	private String checkChecked(String pos) {
		//	既に同じ項目の入力値が存在する場合はその値をセット
		String val = MessageUtil.getSpare(pageContext.getSession(), pos);
		if (val == null) {
			val = _ini;
		}
		if (CHKON.equals(val)) {
			return ATRCHK;
		}
		else {
			return "";
		}
	}

	public final int doEndTag() throws JspException {
		return EVAL_PAGE;
	}


	public final void setPos(String pos) {
		_pos = pos;
	}
	public final void setName(String name) {
		_name = name;
	}
	public final void setIni(String ini) {
		// Any non-empty ini, even false, turns the fallback into on; a null or empty ini leaves
		// the fallback as it was.
		if (ini != null && ini.length() > 0) { _ini = CHKON; }
	}

	@Override
	public void release() {
		_pos = null;
		_ini = "";
		super.release();
	}

}
