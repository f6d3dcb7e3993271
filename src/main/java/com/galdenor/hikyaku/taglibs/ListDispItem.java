/*
 * Prints one value from a row of list data. The row is the map given through mpos or, when that is
 * absent, the entry at index pos of the result list in the request's CommonMessage. The printed
 * value is the row's entry under name. Unless nocnv is set, the value passes through
 * TextUtil.cnvJsp with the message's character code, and nl2br can also run it through
 * JspUtils.changeNL2BR.
 */
package com.galdenor.hikyaku.taglibs;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.util.JspUtils;
import com.galdenor.hikyaku.util.TextUtil;

import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * リスト値表示用タグ
 */
public class ListDispItem extends TagSupport {

	private static final long serialVersionUID = 729583089293978056L;

	//	＜＜＜＜＜ ここから定数定義群（ライブラリ側から設定されるもの） ＞＞＞＞＞
	private String _pos = null;
	private Map<String,String> _mpos = null;
	private String _name = null;
	private String _nl2br = null;
	private String _nocnv = null;

	public int doStartTag() throws JspException {
		Map<String,String> dt = _mpos;

		// 実行時パラメータのチェック
		CommonMessage msg = (CommonMessage)pageContext.getRequest().getAttribute("com.galdenor.hikyaku.CommMessage");
		if (dt == null) {
			// mpos takes priority over pos, and with neither set nothing is printed. pos must
			// parse as an integer; for example "2" selects the third row.
			if (_pos == null) { return SKIP_BODY; }
			//	リストデータ取得
			dt = msg.getResList().get(Integer.parseInt(_pos));
		}
		String val = dt.get(_name);
		boolean ncnv = false;
		// Any value starting with T or Y, in either case, counts as true, so "yes" or "true" skip
		// conversion while "no" keeps it.
		if (_nocnv != null && _nocnv.length()>0 &&
			(_nocnv.toUpperCase().startsWith("T") || _nocnv.toUpperCase().startsWith("Y")))
		{
			ncnv = true;
		}
		if (!ncnv) val = TextUtil.cnvJsp(val, msg == null ? null : msg.getCharCd());

		if (_nl2br != null && _nl2br.length() > 0) {
			if (_nl2br.toLowerCase().startsWith("y") || _nl2br.toLowerCase().startsWith("t")) {
				val = JspUtils.changeNL2BR(val);
			}
		}

		try {
			//	タグ表示開始
			pageContext.getOut().println(val);
		}
		catch (Exception ioe) {
			throw new JspException(ioe.getMessage());
		}

		return SKIP_BODY;
	}

	public final int doEndTag() throws JspException {
		//	後始末
		this.release();
		return EVAL_PAGE;
	}


	@Override
	public void release(){
		_pos = null;
		_mpos = null;
		_name = null;
		_nl2br = null;
		_nocnv = null;
		super.release();
	}


	public final void setMpos(Map<String,String> mpos) {
		_mpos = mpos;
	}
	public final void setName(String name) {
		_name = name;
	}
	public final void setPos(String pos) {
		_pos = pos;
	}
	public final void setNl2br(String nl2br) {
		_nl2br = nl2br;
	}
	public void setNocnv(String nocnv) {
		_nocnv = nocnv;
	}
}
