/*
 * Writes a textarea filled from a request item, falling back to ini, followed by any error message
 * for that item. doStartTag builds the opening tag from whichever of the item, rows, cols and
 * class attributes are set, then adds readonly and the attr text as given. It reads the value
 * through MessageUtil.getItem, passing a no-conversion flag taken from nocnv. The fields are
 * cleared by release after output.
 */
package com.galdenor.hikyaku.taglibs;

import com.galdenor.hikyaku.util.MessageUtil;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * バインド変数を出力するテキストエリア。
 * コントローラより渡された変数をテキストエリアに出力する。
 * 値が無い場合は初期値を出力する。
 *
 * <sub>★使い方★</sub><br/>
 * 使用したい工程のjspページ冒頭部に
 * {@code <%@taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld"%>}
 * と付けて使う。
 *
 * jsp内では{@code <ex:textarea item=""></ex:textarea>}と使う。
 *
 * <sub>＠サンプルコード</sub>
 * {@code <ex:textarea item="aaa" rows="5" cols="30" ini="overflow"></ex:textarea>}
 * <pre>
 * ○属性の削除。
 *  {@code <ex:textarea item="aaa" rows="5" cols="30" attr="" ini="overflow"></ex:textarea>}
 * </pre>
 *
 */
public class TextArea extends TagSupport {

	private static final long serialVersionUID = -3013880849638321848L;

	/** テキストエリアのタグ出力用配列。 name,rows,cols,classの順 */
	private static final String[] TAGNMS = { "<textarea name=\"", " rows=\"", " cols=\"", " class=\"" };

	/** アイテムコード */
	private String _item = null;

	/** 行数 */
	private String _rows = null;

	/** 列数 */
	private String _cols = null;

	/** 読み取り専用指定（null以外でreadonly） */
	private String _read = null;

	/** クラス情報 */
	private String _cls = null;

	/** 初期値 */
	private String _ini = "";

	/** 属性追加 */
	private String _attr = "";

	/** ノー変換フラグ */
	private String _nocnv = null;

	/**
	 *
	 * テキストエリアを出力する
	 *
	 */
	public int doStartTag() throws JspException {
		if (_item == null) {
			return SKIP_BODY;
		}

		String[] dts = { _item, _rows, _cols, _cls };

		StringBuilder sb = new StringBuilder();
		// Null values are skipped so their attribute is left out, and index 0 (the item) also sets
		// id; e.g. item memo, rows 5 and no cols or class give <textarea name="memo" id="memo"
		// rows="5".
		for (int i = 0; i < dts.length; i++) {
			if (dts[i] != null) {
				sb.append(TAGNMS[i]);
				sb.append(dts[i]);
				sb.append("\"");
				if (i == 0) {
					sb.append(" id=\"");
					sb.append(dts[i]);
					sb.append("\"");
				}

			}
		}
		// Any non-null read value, including an empty string, makes the area read-only.
		if (_read != null) {
			sb.append("readonly ");
		}
		// The attr text is added as given, just before the closing bracket.
		sb.append(_attr);

		sb.append(">");

		// "T"または"Y"で始まる指定の場合は変換しない
		boolean ncnv = false;
		// A first letter of T or Y in any case, e.g. true, yes or Y, turns conversion off;
		// anything else, including empty or null, keeps it on.
		if ((_nocnv != null) && (_nocnv.length() > 0)
				&& (_nocnv.toUpperCase().startsWith("T") || _nocnv.toUpperCase().startsWith("Y"))) {
			ncnv = true;
		}
		// 値出力
		String msg = MessageUtil.getItem(pageContext.getRequest(), _item, ncnv);
		// A null or empty value shows ini instead.
		if (msg == null || msg.length() == 0) {
			msg = _ini;
		}
		sb.append(msg);

		sb.append("</textarea>\n");
		// The error text follows the closing textarea tag.
		sb.append(MessageUtil.createErrorMsg(pageContext.getRequest(), _item));

		// ＨＴＭＬ出力
		try {
			pageContext.getOut().println(sb.toString());
		} catch (Exception ioe) {
			throw new JspException(ioe.getMessage());
		}
		release();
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
	 * 行数設定メソッド
	 *
	 */
	public final void setRows(final String rows) {
		_rows = rows;
	}

	/**
	 *
	 * 列数設定メソッド
	 *
	 */
	public final void setCols(final String cols) {
		_cols = cols;
	}

	/**
	 *
	 * 読み取り専用設定メソッド
	 *
	 */
	public final void setRead(final String read) {
		_read = read;
	}

	/**
	 *
	 * クラス参照設定メソッド
	 *
	 */
	public final void setCls(final String cls) {
		_cls = cls;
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
		_rows = null;
		_cols = null;
		_read = null;
		_cls = null;
		_ini = "";
		_attr = "";
		_nocnv = null;

		super.release();
	}

	/**
	 * 属性追加
	 *
	 */

	public final void setAttr(final String argAttr) {
		_attr = argAttr;
	}

	/**
	 * ﾉｰ変換フラグ指定。
	 *
	 * @param nocnv
	 */
	public void setNocnv(final String nocnv) {
		this._nocnv = nocnv;
	}
}
