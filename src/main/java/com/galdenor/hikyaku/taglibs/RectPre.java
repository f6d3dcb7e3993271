/*
 * Wraps the tag body in a three-by-three table that draws a frame. doStartTag prints the top row
 * and the opening of the middle cell, and the container then writes the body straight into the
 * page. doAfterBody prints the rest of the middle row and the bottom row. Both halves put the same
 * image path, held in _imgpath, into their corner image.
 */
package com.galdenor.hikyaku.taglibs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 本体を枠で囲む。
 */
public class RectPre extends BodyTagSupport {

	private static final long serialVersionUID = -3654190430054583811L;

	/** 画像格納ディレクトリ */
	private static final String IMGPT = "control/jsp/common/images";

	/** 画像 */
	private static final String IMGFL = "/layout/b.gif";

	/** 開始タグ */
	private static final String HEDTAG = "<table class=\"fW\"><tr><td class=\"bTl\"><IMG height=\"10\" src=\"{0}\" width=\"10\"></td><td class=\"bT\"></td><td class=\"bTr\"></td></tr><tr><td class=\"bL\"></td><td class=\"bM\">";

	/** 終了タグ */
	private static final String BTMTAG = "</td><td class=\"bRR\"></td></tr><tr><td class=\"bBl\"></td><td class=\"bB\"></td><td class=\"bBr\"><IMG height=\"10\" src=\"{0}\" width=\"10\"></td></tr></table>";

	/** 処理対象 */
	private Object[] _imgpath = new Object[1];

	/**
	 * 枠の開始部分を出力し、bodyを評価する。
	 *
	 */
	public int doStartTag() throws JspException {
		try {
			// Gives the relative path control/jsp/common/images/layout/b.gif, which the browser
			// resolves against the page URL.
			_imgpath[0] = IMGPT + IMGFL;
			pageContext.getOut().println(MessageFormat.format(HEDTAG, _imgpath));
		} catch (Exception ioe) {
			throw new JspException(ioe.getMessage());
		}
		// EVAL_BODY_INCLUDE writes the body inside the frame without buffering it.
		return EVAL_BODY_INCLUDE;

	}

	/**
	 * body処理後に枠の終了部分を出力する。
	 *
	 */
	public int doAfterBody() throws JspException {
		try {
			pageContext.getOut().println(MessageFormat.format(BTMTAG, _imgpath));
		} catch (Exception ioe) {
			throw new JspException(ioe.getMessage());
		}
		// SKIP_BODY ends body evaluation, so the closing part is printed only once.
		return SKIP_BODY;
	}

	/**
	 *
	 * 終了タグ処理
	 *
	 */
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

}
