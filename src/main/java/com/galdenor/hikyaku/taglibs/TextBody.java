/*
 * Writes a text input filled from a request item, falling back to ini, then lets the tag body
 * follow it and prints the item's error message after the body. doStartTag appends a value
 * attribute to the tag text from MessageUtil.createTextTag and closes it. doAfterBody prints the
 * error message for the same item and only then clears the fields, because it still needs _item.
 */
package com.galdenor.hikyaku.taglibs;

import com.galdenor.hikyaku.util.MessageUtil;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * バインド変数を出力するテキストボックス。
 * コントローラより渡された変数をテキストボックスに出力する。
 * 値が無い場合は初期値を出力する。body処理後にエラーメッセージを出力する。
 *
 * <sub>★使い方★</sub><br/>
 * 使用したい工程のjspページ冒頭部に
 * {@code <%@taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld"%>}
 * と付けて使う。
 *
 * jsp内では{@code <ex:textbody item=""></ex:textbody>}と使う。
 *
 * <PRE>＠サンプルコード
 * {@code<ex:textbody item="aaa" size="30" ini="overflow"></ex:textbody>}
 * ○属性の削除。
 *  {@code <ex:textbody item="aaa" size="30" attr="" ini="overflow"></ex:textbody>}
 *
 *  ？空白指定。 {@code
 *  <ex:textbody item="" attr="" ini="overflow"></ex:textbody>}
 * </PRE>
 *
 */
public class TextBody extends BodyTagSupport {

	private static final long serialVersionUID = 3400929261588304286L;

	/** 値タグ */
	private static final String VTAG = " value=\"";

	/** アイテムコード */
	private String _item = null;

	/** クラス情報 */
	private String _cls = null;

	/** サイズ */
	private String _size = null;

	/** 最大文字数 */
	private String _maxlength = null;

	/** 初期値 */
	private String _ini = "";

	/** 属性追加 */
	private String _attr = "";

	/**
	 *
	 * テキストボックスを出力し、bodyを評価する
	 *
	 */
	public int doStartTag() throws JspException {
		// Returning SKIP_BODY here also means doAfterBody is not called, so no error message is
		// printed.
		if (_item == null) {
			return SKIP_BODY;
		}

		// textタグ出力
		StringBuilder sb = new StringBuilder();
		sb.append(MessageUtil.createTextTag(_item, _cls, _size, _maxlength, _attr));

		// 値出力
		String msg = MessageUtil.getItem(pageContext.getRequest(), _item, false);
		// A null or empty value shows ini, written as given.
		if (msg == null || msg.length() == 0) {
			msg = _ini;
		}
		// The tag text from createTextTag is left open, so the value attribute and the closing
		// characters can follow it.
		sb.append(VTAG).append(msg).append("\">\n");

		// HTML出力
		try {
			pageContext.getOut().println(sb.toString());
		} catch (Exception ioe) {
			throw new JspException(ioe.getMessage());
		}

		// EVAL_BODY_INCLUDE writes the body directly between the input and the error message.
		return EVAL_BODY_INCLUDE;
	}

	/**
	 *
	 * body処理後にエラーメッセージを出力する。
	 *
	 */
	public int doAfterBody() throws JspException {
		// エラーメッセージ出力
		String emsg = MessageUtil.createErrorMsg(pageContext.getRequest(), _item);

		// HTML出力
		try {
			pageContext.getOut().println(emsg);
		} catch (Exception ioe) {
			throw new JspException(ioe.getMessage());
		}
		// release must come after createErrorMsg, which reads _item.
		release();

		// SKIP_BODY ends the body after one pass.
		return SKIP_BODY;
	}

	/**
	 *
	 * 終了タグ処理
	 *
	 */
	public final int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	/**
	 *
	 * アイテムコード設定メソッド。
	 *
	 */

	public final void setItem(final String item) {
		_item = item;
	}

	/**
	 *
	 * クラス情報メソッド
	 *
	 */
	public final void setCls(final String cls) {
		_cls = cls;
	}

	/**
	 *
	 * サイズメソッド
	 *
	 */
	public final void setSize(final String size) {
		_size = size;
	}

	/**
	 *
	 * 最大文字数メソッド
	 *
	 */
	public final void setMaxlength(final String maxlength) {
		_maxlength = maxlength;
	}

	/**
	 *
	 * 初期値設定メソッド
	 *
	 */
	public final void setIni(final String ini) {
		_ini = ini;
	}

	/**
	 * 解放処理
	 */
	@Override
	public void release() {
		_item = null;
		_cls = null;
		_size = null;
		_maxlength = null;
		_ini = "";
		_attr = "";

		super.release();
	}

	/**
	 * 属性追加
	 *
	 */

	public final void setAttr(final String argAttr) {
		_attr = argAttr;
	}
}
