/*
 * Renders a pager row for the list kept in the session: a three-cell table holding the back icons,
 * the numbered page links and the forward icons. doStartTag finds the KeyList through a session
 * attribute that names another session attribute. It fills each cell from createPrevTag,
 * createPageLink and createNextTag and writes the result through MessageFormat. Each active link
 * calls a client-side function whose name comes from the tag attributes, passing a zero-based page
 * index or the word prev or next. The number of links in a block comes from a per-system constant.
 */
package com.galdenor.hikyaku.taglibs;

import com.galdenor.hikyaku.dataobject.KeyList;
import com.galdenor.hikyaku.extension.MasterXmlControl;
import com.galdenor.hikyaku.extension.MasterXmlFactory;

import java.net.MalformedURLException;
import java.text.MessageFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * ページ移動制御表示タグ
 */
public class DisplayPageControl extends TagSupport  {

	private static final long serialVersionUID = 1161314216135798366L;
	//	画像ファイル指定
	private static enum IMGS {
		EndIcon("next_s2.gif"),
		EndGrayIcon("next_s2_off.gif"),
		NextIcon("next_s1.gif"),
		NextGrayIcon("next_s1_off.gif"),
		FirstIcon("prev_s2.gif"),
		FirstGrayIcon("prev_s2_off.gif"),
		PrevIcon("prev_s1.gif"),
		PrevGrayIcon("prev_s1_off.gif");
		private final String val;
		private IMGS (String dt) {val=dt;}
		public String eval() {return val;}
	}
	//	直接ページ表示関数名称
	private String _directPageMoveFuncName = "directPageMoveClick";
	//	ページ移動関数名称(next/prev)
	private String _pageMoveFuncName = "pageMoveClick";
	//	画像ファイルパス
	private String _imgpt;

	//	表示HTMLタグ組み立て
	private static final String PAGETAG =
			"<table border='0'><tr>" +
			"<td>{0}</td>" +	//	前ページアイコン
			"<td>{1}</td>" +	//	ページ直接指定
			"<td>{2}</td>" +	//	次ページアイコン
			"</tr></table>";
	//	前ページタグ
	private static final String PREV_LINK_TAG =
			"<span onclick=\"{2}(0); return false;\">\n" +
			"<img src=\"{0}\" height=\"24\" width=\"20\" style=\"border:0;cursor:pointer;\"></span>\n" +
			"<span onclick=\"{3}(''prev''); return false;\">\n" +
			"<img src=\"{1}\" height=\"24\" width=\"50\" style=\"border:0;cursor:pointer;\"></span>\n";
	/**
	 * In MessageFormat patterns a doubled quote gives one literal quote, so ''prev'' and ''next''
	 * reach the page as 'prev' and 'next'. The no-link variants keep the same icon sizes but drop
	 * the click spans and the pointer cursor.
	 */
	private static final String PREV_NOLINK_TAG =
			"<img src=\"{0}\" height=\"24\" width=\"20\" style=\"border:0;\">\n" +
			"<img src=\"{1}\" height=\"24\" width=\"50\" style=\"border:0;\">\n";
	//	次ページタグ
	private static final String NEXT_LINK_TAG =
			"<span onclick=\"{3}(''next''); return false;\">\n" +
			"<img src=\"{0}\" height=\"24\" width=\"50\" style=\"border:0;cursor:pointer;\"></span>\n" +
			"<span onclick=\"{2}({4}); return false;\">\n" +
			"<img src=\"{1}\" height=\"24\" width=\"20\" style=\"border:0;cursor:pointer;\"></span>\n";
	private static final String NEXT_NOLINK_TAG =
			"<img src=\"{0}\" height=\"24\" width=\"50\" style=\"border:0;\">\n" +
			"<img src=\"{1}\" height=\"24\" width=\"20\" style=\"border:0;\">\n";
	//	ページ直接指定
	private static final String LINK_DSP = "<a href=''#'' onclick=\"{0}({1}); return false;\">{2}</a>&nbsp;\n";
	private static final String NON_DISP = "&nbsp;&nbsp;&nbsp;&nbsp;";
	private static final String CUURENT_PAGE_DSP = "<b>{0}</b>&nbsp;";
	private static final String OVER_CHAR = "...";
	//	ページ表件数定数
	private static final String PAGE_SIZE = "pagingLinkSize";

	/**
	 * The attribute HikyakuCmsSaveKeyList holds the key under which the KeyList itself is stored;
	 * with no list nothing is written, and the body is skipped either way.
	 */
	public int doStartTag() throws JspException {
		//	WEBプロパティＩＤを取得
		String proId = (String)pageContext.getSession().getAttribute("HikyakuCmsSaveKeyList");
		//	相互参照データ取得
		KeyList keyList = (KeyList)pageContext.getSession().getAttribute(proId);
		//	データなしの場合終了
		if (keyList == null) return SKIP_BODY;

		Object[] prm = new Object[3];
		//	前ページアイコンタグ
		prm[0] = createPrevTag(keyList, _imgpt);
		//	ページ直接指定
		prm[1] = createPageLink(keyList);
		//	次ページアイコンタグ
		prm[2] = createNextTag(keyList, _imgpt);
		//	タグ書き込み
		try {
			//	タグ表示
			pageContext.getOut().println(MessageFormat.format(PAGETAG, prm));
		}
		catch (Exception ioe) {
			// Write failures are rethrown as JspException carrying only the message text.
			throw new JspException(ioe.getMessage());
		}

		return SKIP_BODY;
	}

	public final int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	/**
	 * 前ページアイコンHTMLタグ生成
	 * @param keyList 相互参照データ
	 * @param path 画像ファイルパス
	 * @return 前ページアイコンHTMLタグ文字列
	 */
	private String createPrevTag(KeyList keyList, String path) {

		String tagFrmt = null;
		// prm[2] and prm[3] are the handler names: the first icon calls the direct-move function
		// with index 0 and the second calls the page-move function with 'prev'; the no-link
		// pattern ignores them.
		Object[] prm = new Object[4];
		prm[2] = _directPageMoveFuncName;
		prm[3] = _pageMoveFuncName;
		try {
			if(keyList.hasBackPage()) {
				tagFrmt = PREV_LINK_TAG;
				prm[0] = getIconPath(path, IMGS.FirstIcon);
				prm[1] = getIconPath(path, IMGS.PrevIcon);
			}
			else {
				tagFrmt = PREV_NOLINK_TAG;
				prm[0] = getIconPath(path, IMGS.FirstGrayIcon);
				prm[1] = getIconPath(path, IMGS.PrevGrayIcon);
			}
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
			throw new RuntimeException();
		}

		return MessageFormat.format(tagFrmt, prm);

	}

	/**
	 * 次ページアイコンHTMLタグ文字列生成
	 * @param keyList 相互参照データ
	 * @param path 画像ファイルパス
	 * @return 次ページアイコンHTMLタグ文字列
	 */
	private String createNextTag(KeyList keyList, String path){

		String tagFrmt = null;
		Object[] prm = new Object[5];
		prm[2] = _directPageMoveFuncName;
		prm[3] = _pageMoveFuncName;
		// The end icon jumps to the last zero-based index, so 7 pages pass 6. It is passed as a
		// String so that MessageFormat applies no digit grouping, which would print 1234 as 1,234.
		prm[4] = String.valueOf(keyList.getMaxPageNo() - 1);
		try {
			if(keyList.hasNextPage()) {
				tagFrmt = NEXT_LINK_TAG;
				prm[0] = getIconPath(path, IMGS.NextIcon);
				prm[1] = getIconPath(path, IMGS.EndIcon);
			}
			else {
				tagFrmt = NEXT_NOLINK_TAG;
				prm[0] = getIconPath(path, IMGS.NextGrayIcon);
				prm[1] = getIconPath(path, IMGS.EndGrayIcon);
			}
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
			throw new RuntimeException();
		}
		return MessageFormat.format(tagFrmt, prm);
	}

	/**
	 * ページ直接指定生成
	 * @param keyList 相互参照データ
	 * @return ページ直接指定文字列
	 */
	private String createPageLink(KeyList keyList) {
		StringBuilder sb = new StringBuilder();
		//	ページ直接指定リンク件数取得
		int pagingLinkSize = getPageLinkSize(keyList);
		//	ページング開始頁
		int startPage = (keyList.getCurrentPage() / pagingLinkSize) * pagingLinkSize + 1;
		//	最大頁数
		int maxPage = keyList.getMaxPageNo();
		Object[] prm = new Object[3];
		prm[0] = _directPageMoveFuncName;

		// From the second block on, the leading ellipsis passes startPage-2, the zero-based index
		// of the previous block's last page: for startPage 11 it passes 9, which is page 10.
		if (startPage > 1) {
			prm[1] = String.valueOf(startPage -2);
			prm[2] = OVER_CHAR;
			sb.append(MessageFormat.format(LINK_DSP, prm));
		}
		else {
			sb.append(NON_DISP);
		}

		int endPage = Math.min(startPage +pagingLinkSize -1, maxPage);
		for (int ii=startPage; ii<=endPage; ii++) {
			// The current page is zero-based, so it matches label ii-1 and is shown bold without a
			// link; every other label passes ii-1 as its index.
			if(ii == keyList.getCurrentPage() + 1) {
				Object[] prm2 = new Object[1];
				prm2[0] = String.valueOf(ii);
				sb.append(MessageFormat.format(CUURENT_PAGE_DSP, prm2));
			}
			else {
				prm[1] = String.valueOf(ii -1);
				prm[2] = String.valueOf(ii);
				sb.append(MessageFormat.format(LINK_DSP, prm));
			}
		}

		// When pages remain, the trailing ellipsis passes endPage, which as a zero-based index is
		// the next block's first page: with 25 pages and endPage 20 it opens page 21.
		if (maxPage > endPage) {
			prm[1] = String.valueOf(endPage);
			prm[2] = OVER_CHAR;
			sb.append(MessageFormat.format(LINK_DSP, prm));
		}
		else {
			sb.append(NON_DISP);
		}

		return sb.toString();
	}

	/**
	 * ページ直接指定リンク件数取得
	 * @param keyList 相互参照データ
	 * @return ページ直接指定リンク件数
	 */
	private int getPageLinkSize(KeyList keyList) {
		//	MasterXmlResouce 処理
		MasterXmlControl mxc = MasterXmlFactory.newInstance().getMasterXml(keyList.getSysId());
		//	定数値取得
		String pgs = mxc.getConstant(PAGE_SIZE);
		// The value comes from the master XML for the list's system id. A missing or empty value
		// falls back to 10, and a non-numeric one makes Integer.valueOf throw
		// NumberFormatException.
		if (pgs == null || pgs.length() == 0) pgs = "10";
		return Integer.valueOf(pgs).intValue();
	}

	private String getIconPath(String path, IMGS img) throws MalformedURLException {
		StringBuilder sb = new StringBuilder();
		sb.append(path);
		sb.append("/");
		sb.append(img.eval());
		return sb.toString();
	}

	//	＜＜＜＜＜ ここからSetter定義群（システムから利用するための記述） ＞＞＞＞＞
	public final void setDirectPageMoveFuncName(String directPageMoveFuncName) {
		_directPageMoveFuncName = directPageMoveFuncName;
	}
	public final void setPageMoveFuncName(String pageMoveFuncName) {
		_pageMoveFuncName = pageMoveFuncName;
	}
	public final void setImgpt(String imgpt) {
		_imgpt = imgpt;
	}
}
