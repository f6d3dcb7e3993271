/*
 * Renders a text input whose field name joins name and pos, followed by that field's error
 * message. The value attribute is filled from MessageUtil.getSpare for the session and pos,
 * escaped, or from the initial value when nothing is stored. All output is written in doStartTag,
 * which then resets the attributes and returns SKIP_BODY.
 */
package com.galdenor.hikyaku.taglibs;

import com.galdenor.hikyaku.util.MessageUtil;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * テキストフィード用タグ。名称は任意の文字列
 */
public class ListText extends TagSupport {

    private static final long serialVersionUID = 6051154725390102860L;
	//	テキストタグ
	private static final String VTAG = " value=\"";

	//	＜＜＜＜＜ ここから定数定義群（ライブラリ側から設定されるもの） ＞＞＞＞＞
	private String _pos = null;
	private String _name = null;
	private String _cls = null;
	private String _size = null;
	private String _maxlength = null;
	//	初期値
	private String _ini = "";
	//	追加属性
	private String _attr = "";

	public int doStartTag() throws JspException {

		// 実行時パラメータのチェック
		if (_pos == null) { return SKIP_BODY; }

		// For example, name "spare" and pos "3" give the field name spare3, which is used for both
		// the input and the error lookup.
		String item = _name + _pos;
		//	タグ書き込み
		StringBuilder sb = new StringBuilder();
		//	項目部組み立て
		sb.append(MessageUtil.createTextTag(item, _cls, _size, _maxlength, _attr));
		sb.append(VTAG);
		//	既に同じ項目の入力値が存在する場合はその値をセット
		String spareVal = MessageUtil.getSpare(pageContext.getSession(), _pos);
		if (spareVal == null) {
			sb.append(_ini);
		}
		else {
			sb.append(escapeAttr(spareVal));
		}
		sb.append("\">\n");
		sb.append(MessageUtil.createErrorMsg(pageContext.getRequest(), item));

		try {
			//	タグ表示開始
			pageContext.getOut().println(sb.toString());
		}
		catch (Exception ioe) {
			throw new JspException(ioe.getMessage());
		}
		//	後始末
		this.release();

		return SKIP_BODY;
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

	public final void setCls(String cls) {
		_cls = cls;
	}
	public final void setSize(String size) {
		_size = size;
	}
	public final void setMaxlength(String maxlength) {
		_maxlength = maxlength;
	}

	public final void setIni(String ini) {
		_ini = ini;
	}


	@Override
	public void release() {
		_pos = null;
		_cls = null;
		_size = null;
		_maxlength = null;
		_ini = "";
		_attr = "";
		super.release();
	}

	public final void setAttr(String argAttr) {
		_attr = argAttr;
	}

	/**
	 * Replaces the five characters that are special in HTML so the value cannot break out of the
	 * double-quoted attribute; all other characters are copied unchanged.
	 */
	private static String escapeAttr(String s) {
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
}
