/*
 * String helpers for JSP output: changeNL2BR and changeTab2BR both go through replaceBR to turn
 * one chosen character into an HTML line break, and cutString splits text on whitespace into an
 * array.
 */
package com.galdenor.hikyaku.util;

import java.util.StringTokenizer;

/**
 * jspで利用する関数群
 */
public class JspUtils {

	/**
	 * 改行コード\nを<br>に変換する。
	 * 
	 * @param org \nを含む文字列
	 * @return \nを<br>に変換した文字列 
	 */
	public static final String changeNL2BR(final String org) {
		return replaceBR(org,'\n');
	}

	/**
	 * タブ\tを<br>に変換する。
	 * 
	 * @param org \tを含む文字列
	 * @return \tを<br>に変換した文字列 
	 */
	public static final String changeTab2BR(final String org) {
		return replaceBR(org,'\t');
	}

	/**
	 * 指定した文字を<br>に変換する
	 */
	private static final String replaceBR(final String org,final char chk) {
		// Null or empty input gives "", and the rest of the text is copied without HTML escaping.
		if(org == null || org.length() == 0) return "";
		StringBuffer sb = new StringBuffer();
		for(int i=0; i < org.length(); i++) {
			// Only the exact character is replaced, so in "\r\n" the carriage return is kept
			// before the "<br>".
			if (org.charAt(i) == chk) {
				sb.append("<br>");
			} else {
				sb.append(org.charAt(i));
			}
		}
		return sb.toString();
	}
	
	/**
	 * スペース区切りの文字列を配列にして返す
	 * @param org スペース区切りの文字列
	 * @return 文字列の配列
	 */
	public static final String[] cutString(final String org) {
		// The default StringTokenizer delimiters are space, tab, newline, carriage return and form
		// feed, so " a  b " yields ["a", "b"] and blank input yields an empty array.
		StringTokenizer st = new StringTokenizer(org);
		if (st.countTokens() < 1) return new String[0];
		String[] rval = new String[st.countTokens()];
		int p = 0;
		while (st.hasMoreTokens()) {
			rval[p] = st.nextToken();
			p++;
		}
		return rval;
	}
}
