/*
 * Prints one element of a master record for a code found in the current request. doStartTag reads
 * the code from the request item named by item and falls back to the session key item. It looks up
 * the record under tag in the master XML chosen by the plug-in id stored on the request, then
 * prints the element named by child. The attribute fields are cleared by release after printing.
 */
package com.galdenor.hikyaku.taglibs;

import com.galdenor.hikyaku.extension.MasterXmlControl;
import com.galdenor.hikyaku.extension.MasterXmlFactory;
import com.galdenor.hikyaku.util.MessageUtil;

import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * マスタ参照値の表示を行う。
 * itemの値（リクエスト、無ければセッションのキー項目）をコードとして、
 * tagで指定したマスタから対応する要素を出力する。
 * ★使い方★
 * 使用したい工程のjspファイルに
 * <%@taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld"%>
 * と、jspページの冒頭部に書けば使える。
 *
 * ●item
 *  .  :String型。コードを取得する項目名。
 *
 * ●tag
 *  .  :String型。参照するマスタのタグ。
 *
 * ●child
 *  .  :String型。出力する要素名。未指定の場合は tag + "Name" となる。
 *
 * ○サンプルコード
 *
 * <code>
 * <span class='normal'>
 *  <ex:master2dsp item="官職コード" tag="var02" child="adj"></ex:master2dsp></span>
 * </code>
 */

public class Master2Dsp extends TagSupport {

	private static final long serialVersionUID = 8695199974655490814L;

	/** アイテムコード */
	private String _item = null;

	/** マスタコントロールタグ（ex,var01 etc） */
	private String _tag = null;

	/** マスタコントロールサブ要素 */
	private String _child = null;

	/**
	 *
	 * 引数にセットされたアイテムのコードに対応するマスタ値を出力する
	 *
	 */
	public int doStartTag() throws JspException {
		// Both tag and item are needed for the lookup; without either, nothing is printed.
		if (_tag == null || _item == null) {
			return SKIP_BODY;
		}
		String val = MessageUtil.getItem(pageContext.getRequest(), _item, false);
		// An empty request value falls back to the session key item; if that is also null or
		// empty, nothing is printed.
		if (val.length() == 0) {
			val = MessageUtil.getKeyItem(pageContext.getSession(), _item);
		}
		if (val == null || val.length() == 0) {
			return SKIP_BODY;
		}

		// The plug-in id set on the request selects which master XML is read.
		String sysId = (String) pageContext.getRequest().getAttribute("HikyakuCmsPluginId");
		MasterXmlControl mxs = MasterXmlFactory.newInstance().getMasterXml(sysId);
		Map<String, String> mdt = mxs.getItemValue(_tag, val);
		// With no child given, the element name is tag plus Name, e.g. tag var02 gives var02Name.
		if (_child == null) {
			_child = new StringBuilder().append(_tag).append("Name").toString();
		}

		// HTML出力
		try {
			pageContext.getOut().println(mdt.get(_child));

		} catch (Exception ioe) {
			throw new JspException(ioe.getMessage());
		}
		// Clearing the fields here means a reused tag instance needs its attributes set again.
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
	 * タグ名設定メソッド
	 *
	 */
	public final void setTag(final String tag) {
		_tag = tag;
	}

	/**
	 *
	 * サブアイテム設定メソッド
	 *
	 */
	public final void setChild(final String child) {
		_child = child;
	}

	/**
	 * 解放処理
	 */
	@Override
	public void release() {
		_item = null;
		_tag = null;
		_child = null;

		super.release();
	}
}
