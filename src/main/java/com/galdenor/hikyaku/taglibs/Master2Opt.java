/*
 * Writes one option element per row of a master list and marks the row whose code matches the
 * current value as selected. doStartTag gets the rows for tag from the master XML chosen by the
 * request's plug-in id and can put a blank row first. getValue works out the value to select, and
 * each row is formatted with OPTTAG, with checkSelected deciding the selected attribute. The
 * fields are cleared by release once all options are written.
 */
package com.galdenor.hikyaku.taglibs;

import com.galdenor.hikyaku.extension.MasterXmlControl;
import com.galdenor.hikyaku.extension.MasterXmlFactory;
import com.galdenor.hikyaku.util.MessageUtil;

import java.text.MessageFormat;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * マスタ参照値のコンボを生成する。
 * tagで指定したマスタの一覧からoptionタグを出力する。
 * ★使い方★
 * 使用したい工程のjspファイルに
 * <%@taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld"%>
 * と、jspページの冒頭部に書けば使える。
 *
 * ●item
 *  .  :String型。選択状態とするコードを取得する項目名。
 *
 * ●tag
 *  .  :String型。参照するマスタのタグ。
 *
 * ●ini
 *  .  :String型。初期値。itemから値が取れない場合に選択状態とするコード。
 *
 * ●blnk
 *  .  :指定すると先頭に空白の選択肢を追加する。
 *
 * ＠サンプルコード
 *
 * <code>
 * <span class='normal'>
 *  <ex:master2opt tag="var02" ini="0302"></ex:master2opt></span>
 * </code>
 */

public class Master2Opt extends TagSupport {

	private static final long serialVersionUID = 8043280606584877061L;

	/** オプションタグ用書式 */
	private static final String OPTTAG = "<option value=\"{0}\"{2}>{1}</option>\n";

	/** 空白時選択肢 */
	private static final String[] BLKDT = {"", " "};

	/** 選択状態 */
	private static final String ATRSEL = " selected";

	/** アイテムコード */
	private String _item = null;

	/** マスタコントロールタグ（ex,var01 etc） */
	private String _tag = null;

	/** 初期値 */
	private String _ini = null;

	/** ブランク選択肢 */
	private String _blnk = null;

	/**
	 *
	 * マスタの一覧からoptionタグを出力する
	 *
	 */
	public int doStartTag() throws JspException {
		if (_tag == null) {
			return SKIP_BODY;
		}

		String sysId = (String) pageContext.getRequest().getAttribute("HikyakuCmsPluginId");
		MasterXmlControl mxs = MasterXmlFactory.newInstance().getMasterXml(sysId);

		List<String[]> al = mxs.getItemsList(_tag);
		// Any non-null blnk value, even an empty string, adds the blank choice at the top.
		if (_blnk != null) {
			al.add(0, BLKDT);
		}

		// 初期選択
		String val = getValue(_item, _ini);

		// Each row supplies its code and label in the first two slots, and the third slot gets the
		// selected attribute; a row shorter than two elements makes arraycopy throw.
		for (String[] dt : al) {
			Object[] prm = new Object[3];
			System.arraycopy(dt, 0, prm, 0, 2);
			prm[2] = checkSelected(val, dt[0]);

			try {
				pageContext.getOut().println(MessageFormat.format(OPTTAG, prm));
			} catch (Exception ioe) {
				throw new JspException(ioe.getMessage());
			}
		}

		release();

		return SKIP_BODY;
	}

	/**
	 *
	 * 初期値を取得メソッド。
	 *
	 */

	private String getValue(final String item, final String ini) {
		// The lookup uses the _item and _ini fields and tries the request item, then the session
		// key item, then ini, and finally an empty string.
		String val = MessageUtil.getItem(pageContext.getRequest(), _item, false);
		if (val.length() == 0) {
			val = MessageUtil.getKeyItem(pageContext.getSession(), _item);
		}
		if (val == null || val.length() == 0) {
			if (_ini == null) {
				val = "";
			} else {
				val = _ini;
			}
		}
		// Lowercasing here and in checkSelected makes the match case-insensitive, e.g. ini AB
		// selects a row with code Ab.
		return val.toLowerCase();
	}

	/**
	 *
	 * 選択処理メソッド。
	 *
	 */

	private String checkSelected(final String org, final String dt) {
		// Exact match after lowercasing, so an empty current value matches only rows with an empty
		// code, such as the blank row.
		if (org.equals(dt.toLowerCase())) {
			return ATRSEL;
		} else {
			return "";
		}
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
	 * タグ名設定メソッド
	 *
	 */
	public final void setTag(final String tag) {
		_tag = tag;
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
	 *
	 * ブランク選択肢追加メソッド
	 *
	 */
	public final void setBlnk(final String blnk) {
		_blnk = blnk;
	}

	/**
	 * 解放処理
	 */
	@Override
	public void release() {
		_item = null;
		_tag = null;
		_ini = null;
		_blnk = null;

		super.release();
	}
}
