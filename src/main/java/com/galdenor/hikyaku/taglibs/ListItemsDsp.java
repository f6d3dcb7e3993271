/*
 * Repeats its body once per row of the request's CommonMessage, first storing one page attribute
 * for each dynamic attribute of the tag. An attribute value starting with # is a literal, so
 * label="#Total" sets label to Total for every row. Any other value names a row key, so
 * amt="price" sets amt to that row's price, converted by TextUtil.cnvJsp.
 */
package com.galdenor.hikyaku.taglibs;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.util.TextUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.DynamicAttributes;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class ListItemsDsp extends SimpleTagSupport
                        implements DynamicAttributes
{
	private List<String[]> _items = new ArrayList<String[]>();

	public void doTag() throws JspException, IOException {
		//	JSPページのオブジェクトを取得
		PageContext pct = (PageContext)getJspContext();
		//	CommonMessageを取得
		Object dt = pct.getRequest().getAttribute("com.galdenor.hikyaku.CommMessage");
		//	CommonMessageがない場合は何もしない
		if (!(dt instanceof CommonMessage)) {
			// Without a CommonMessage in the request, the body is never rendered.
			return;
		}
		CommonMessage cmsg = (CommonMessage)dt;

		//	件数ループ開始
		for (Map<String,String> mdt : cmsg) {
			//	表示項目数ループ開始
			for (String[] itm : _items) {
				//	データ値読込
				String val = itm[1];
				if (val.charAt(0) == '#') {
					val  = val.substring(1);
				}
				else {
					//	データ値読込処理
					val  = TextUtil.cnvJsp(mdt.get(itm[1]), cmsg.getCharCd());
				}
				//	表示項目をJSTLに登録・表示
				this.getJspContext().setAttribute(itm[0], val);
			}
			//	タグの本文を表示
			this.getJspBody().invoke(null);
		}
	}

	/**
	 * Attributes are kept in the order they are given, and each value is cast to String.
	 */
	public void setDynamicAttribute(String uri, String name, Object item) throws JspException {
		//	引数の表示項目名情報を配列に格納
		String[] dt = {name, (String)item};
		//	リスト配列に追加
		_items.add(dt);
	}

}
