/*
 * Writes a text input for a numbered spare item, followed by MessageUtil's error message for that
 * item. The number comes from pos or from a row map's index in the request's result list plus the
 * saved key list's start position, and is appended to the name. The value is the session's spare
 * value, escaped, or else the ini text, and all attributes except the name are cleared at the end
 * tag.
 */
package com.galdenor.hikyaku.taglibs;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.KeyList;
import com.galdenor.hikyaku.util.MessageUtil;

import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * スペア項目のテキストボックス。
 * セッションのスペア値を出力する。値が無い場合は初期値を出力する。
 *
 * ★使い方★
 * 使用したい工程のjspページ冒頭部に
 * <%@taglib prefix="ex" uri="/WEB-INF/tlds/hikyaku.tld"%>
 * と付けて使う。
 *
 * jsp内では<ex:sparetext pos=""></ex:sparetext>と使う。
 *
 * ＠サンプルコード
 *   <ex:sparetext pos="0" ini="overflow"></ex:sparetext>
 *○属性の削除。
 * <ex:sparetext pos="0" attr="" ini="overflow"></ex:sparetext>
 *
 * ？空白指定。
 * <ex:sparetext pos="0" attr="" ini="" ></ex:sparetext>
 *
 */
public class SpareText extends TagSupport {

	private static final long serialVersionUID = 6051154725390102860L;

	/** 値タグ */
	private static final String VTAG = " value=\"";

	/** スペア位置 */
	private String _pos = null;

	/** 一覧の行Map */
	private Map<String, String> _mpos = null;

	/** テキストボックス名 */
	private String _name = null;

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
	 * テキストボックスを出力する
	 *
	 */
	public int doStartTag() throws JspException {
		if (_pos == null && _mpos == null) {
			return SKIP_BODY;
		}
		// compPos runs here and again for the spare lookup; both give the same number while the
		// request list and the session key list stay unchanged.
		final String item = new StringBuilder(String.valueOf(_name)).append(compPos()).toString();

		// textタグ出力
		StringBuilder sb = new StringBuilder();
		sb.append(MessageUtil.createTextTag(item, _cls, _size, _maxlength, _attr));

		// 値出力
		sb.append(VTAG);

		String spareVal = MessageUtil.getSpare(pageContext.getSession(), compPos());
		// Only null means no stored value; an empty stored string still wins over ini and writes
		// value="".
		if (spareVal == null) {
			sb.append(_ini);
		} else {
			sb.append(escapeAttr(spareVal));
		}

		// Ends the value attribute and the input tag started by the text appended above.
		sb.append("\">\n");

		// エラーメッセージ出力
		sb.append(MessageUtil.createErrorMsg(pageContext.getRequest(), item));

		// HTML出力
		try {
			pageContext.getOut().println(sb.toString());
		} catch (Exception ioe) {
			throw new JspException(ioe.getMessage());
		}

		return SKIP_BODY;
	}

	/**
	 * 属性値として出力するための文字参照変換。
	 */
	private static String escapeAttr(final String s) {
		// Replaces the five characters that could end the quoted attribute or begin markup, e.g.
		// a"b<c becomes a&quot;b&lt;c.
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

	/**
	 * 終了タグ処理
	 *
	 */
	public final int doEndTag() throws JspException {
		release();
		return EVAL_PAGE;
	}

	/**
	 * 対象行を計算。
	 * 行Map指定時は一覧内の位置にキーリストの開始位置を加える。
	 *
	 * @return
	 */
	private int compPos() {
		if (_mpos == null) {
			return Integer.parseInt(_pos);
		}

		CommonMessage msg = (CommonMessage) pageContext.getRequest().getAttribute("com.galdenor.hikyaku.CommMessage");
		// indexOf compares with equals, so an equal row earlier in the list is matched first.
		// Example: index 0 with start position 21 gives 0 + 21 - 1 = 20.
		int p = msg.getResList().indexOf(_mpos);
		HttpSession ss = pageContext.getSession();
		// The key list is stored under a session attribute name that is itself kept under
		// "HikyakuCmsSaveKeyList".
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
	 * テキストボックス名メソッド。
	 *
	 */
	public final void setName(final String name) {
		_name = name;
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
	 * 解放処理。
	 */
	@Override
	public void release() {
		_pos = null;
		_mpos = null;
		_cls = null;
		_size = null;
		_maxlength = null;
		_ini = "";
		// _name is left as is, so a reused handler keeps the previous name unless a new one is
		// set.
		_attr = "";

		super.release();
	}

	/**
	 * 属性追加
	 * 
	 */

	public final void setAttr(final String argAttr) {
		// Passed unchanged to createTextTag along with class, size and maxlength.
		_attr = argAttr;
	}
}
