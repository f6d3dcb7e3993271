/*
 * Writes one checkbox input for a numbered spare item, checked when the session's spare value for
 * that number is "on" or, with no stored value, when ini was given. The number comes from pos or
 * from a row map's place in the request's result list plus the saved key list's start position,
 * and is appended to the name for both name and id.
 */
package com.galdenor.hikyaku.taglibs;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.KeyList;
import com.galdenor.hikyaku.util.MessageUtil;

import java.text.MessageFormat;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * スペア項目のチェックボックス。
 * セッションのスペア値が"on"の場合、チェック状態で出力する。
 *
 * ★使い方★
 * 使用したい工程のjspページ冒頭部に
 * <%@taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld"%>
 * と付けて使う。
 *
 * jsp内では<ex:sparecheckbox pos=""></ex:sparecheckbox>と使う。
 *
 * ＠サンプルコード
 *   <ex:sparecheckbox pos="0" ini="on"></ex:sparecheckbox>
 *
 */
public class SpareCheckBox extends TagSupport {

	private static final long serialVersionUID = 2106059334755118919L;

	/** チェックボックス用書式 */
	private static final String CHKTAG = "<input type=\"checkbox\" name=\"{0}\" id=\"{0}\" value=\"on\"{1}>\n";

	/** 選択値 */
	private static final String CHKON = "on";

	/** 選択状態 */
	private static final String ATRCHK = " checked";

	/** スペア位置 */
	private String _pos = null;

	/** 一覧の行Map */
	private Map<String, String> _mpos = null;

	/** チェックボックス名 */
	private String _name = null;

	/** 初期チェック状態 */
	private String _ini = "";

	/**
	 *
	 * チェックボックスを出力する
	 *
	 */
	public int doStartTag() throws JspException {
		// With neither position attribute set there is no item number, so nothing is written.
		if (_pos == null && _mpos == null) {
			return SKIP_BODY;
		}
		Object[] prm = new Object[2];
		prm[0] = new StringBuilder(String.valueOf(_name)).append(compPos()).toString();
		prm[1] = checkChecked(_pos);

		try {
			pageContext.getOut().println(MessageFormat.format(CHKTAG, prm));
		} catch (Exception ioe) {
			throw new JspException(ioe.getMessage());
		}
		// Clears position and ini right after writing, so a reused handler does not carry them
		// into the next tag; _name is not reset.
		release();

		return SKIP_BODY;
	}

	private String checkChecked(final String pos) {

		String val = MessageUtil.getSpare(pageContext.getSession(), compPos());

		// No stored spare value falls back to the ini state, which setIni only ever sets to "on"
		// or leaves empty.
		if (val == null) {
			val = _ini;
		}

		if (CHKON.equals(val)) {
			return ATRCHK;
		} else {
			return "";
		}

	}

	/**
	 * 終了タグ処理
	 *
	 */
	public final int doEndTag() throws JspException {
		release();
		return EVAL_PAGE;
	}

	/**
	 * 実際の出力行を計算。
	 * 行Map指定時は一覧内の位置にキーリストの開始位置を加える。
	 *
	 * @return
	 */
	private int compPos() {
		if (_mpos == null) {
			// A pos that is not a whole number throws NumberFormatException here.
			return Integer.parseInt(_pos);
		}

		CommonMessage msg = (CommonMessage) pageContext.getRequest().getAttribute("com.galdenor.hikyaku.CommMessage");
		// Example: the row map at index 2 with a key list start position of 11 gives 2 + 11 - 1 =
		// 12.
		int p = msg.getResList().indexOf(_mpos);
		HttpSession ss = pageContext.getSession();
		KeyList kl = (KeyList) ss.getAttribute((String) ss.getAttribute("HikyakuCmsSaveKeyList"));
		p += kl.getStartPos() - 1;
		return p;
	}

	/**
	 *
	 * スペア位置設定メソッド。
	 *
	 */
	public final void setPos(final String pos) {
		_pos = pos;
	}

	/**
	 *
	 * 一覧の行Mapから位置を設定
	 *
	 * @param pos
	 */
	public final void setPos(final Map<String, String> pos) {
		_mpos = pos;
	}

	/**
	 *
	 * チェックボックス名メソッド。
	 *
	 */
	public final void setName(final String name) {
		_name = name;
	}

	/**
	 *
	 * 初期のチェック状態(空でなければチェック)
	 *
	 * @param ini
	 */
	public final void setIni(final String ini) {
		// Any non-empty text counts as checked, so ini="off" still checks the box.
		if (ini != null && ini.length() > 0) {
			_ini = CHKON;
		}
	}

	/**
	 * 解放処理。
	 */
	@Override
	public void release() {
		_pos = null;
		_mpos = null;
		_ini = "";

		super.release();
	}
}
