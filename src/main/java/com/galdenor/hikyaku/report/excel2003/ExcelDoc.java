package com.galdenor.hikyaku.report.excel2003;

import com.galdenor.hikyaku.util.XmlUtil;

import java.io.OutputStream;
import java.io.Writer;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * ひきおこくえくせるどきゅめんと クラス.
 * 
 */
public class ExcelDoc {
	/** DOCUMETインスタンス */
	private Document _exldoc = null;

	/** ワークブックエレメント */
	private Element _book = null;

	/** スタイルエレメント */
	private Element _style = null;

	/** 作成した　スタイル　連番 */
	private int _styNo = 0;
	
    // --------------------------------------------------
    // 定数
    /** 日付型セルスタイル */
	public static final String STYL_DATE = "datedef";

    // --------------------------------------------------
    // 定数
    private static final String MSO = "mso-application";

    /**
     * Data of the processing instruction named by MSO, placed before the Workbook root in newBook.
     */
    private static final String PROG = "progid=\"Excel.Sheet\"";

    /**
     * DOM requires this namespace for attributes named xmlns or xmlns:*; any other namespace makes
     * setAttributeNS fail.
     */
    private static final String NS = "http://www.w3.org/2000/xmlns/";

    private static final String SHT = "urn:schemas-microsoft-com:office:spreadsheet";

    private static final String EXL = "urn:schemas-microsoft-com:office:excel";

    /**
	 * 既存の「Excel XML Sprad」を読み込ませる.
	 * 
	 * @param flnm
	 *            -- 読み込むファイル名
	 * @return -- 作成したｄXMLデータ
	 * @throws Exception
	 *             -- 異常を通知
	 */
	public Document openBook(final String flnm) throws Exception {
		// ドキュメントを作成
		_exldoc = XmlUtil.createDocument(flnm);

		// ワークブックを取得
		_book = _exldoc.getDocumentElement();

		// スタイルの存在を確認
		XPath xp = XPathFactory.newInstance().newXPath();
		// Only a Styles element directly under the Workbook root is looked for.
		Node sty = (Node) xp.evaluate("Styles", _book, XPathConstants.NODE);
		// A datedef style is appended when the book lacks one, so ExcelRow can always refer to
		// STYL_DATE.
		if (sty != null) {
			_style = (Element) sty;
			// 日付固定セルを追加（既にあれば追加しない）
			if (xp.evaluate("Style[@*[name()='ss:ID']='" + STYL_DATE + "']", _style, XPathConstants.NODE) == null) {
				_style.appendChild(this.createDateStyle());
			}
		} else {
			// スタイルセットがないので、作成するorz
			this.createStyle();
			// Styles goes before Names and the worksheets, as the format requires; with neither it
			// is appended.
			_book.insertBefore(_style, (Node) xp.evaluate("Names|Worksheet", _book, XPathConstants.NODE));
		}
		// 戻す
		return _exldoc;
	}

	/**
	 * 最初から作成する場合に使用する.
	 * 
	 * @return -- 作成したｄXMLデータ
	 * @throws Exception
	 *             -- 異常を通知
	 */
	public Document newBook() throws Exception {
		// ドキュメントを作成
		_exldoc = XmlUtil.createDocument();

		// 静的プロセッシング付与
		// <?mso-application progid="Excel.Sheet"?>
		_exldoc.appendChild(_exldoc.createProcessingInstruction(MSO, PROG));

		// <Workbook...> を作って、、、
		_book = this.createWorkbook();

		// スタイル作成
		this.createStyle();

		// 取り敢えず追加しておく
		_book.appendChild(_style);

		// ドキュメントに追加
		_exldoc.appendChild(_book);

		// 戻す
		return _exldoc;
	}

	/**
	 * エレメント <Workbook ...> を作成
	 * 
	 * @return -- 作成したエレメント
	 * @throws Exception
	 *             -- 異常を通知
	 */
	private Element createWorkbook() throws Exception {
		// Created without a namespace; the ss: and x: prefixes on later attributes are plain
		// attribute-name text.
		Element wbook = _exldoc.createElement("Workbook");
		// 属性セット
		wbook.setAttributeNS(NS, "xmlns", SHT);
		wbook.setAttributeNS(NS, "xmlns:x", EXL);
		wbook.setAttributeNS(NS, "xmlns:ss", SHT);
		// 戻す
		return wbook;
	}

	/**
	 * スタイルを作成
	 * 
	 * @throws Exception
	 *             -- 異常を通知
	 */
	private void createStyle() throws Exception {
		_style = _exldoc.createElement("Styles");
		// まずはデフォルト定義
		Element def = _exldoc.createElement("Style");
		def.setAttribute("ss:ID", "Default");
		def.setAttribute("ss:Name", "Normal");
		// Alignment
		Element alm = _exldoc.createElement("Alignment");
		alm.setAttribute("ss:Vertical", "Center");
		def.appendChild(alm);
		// Font
		Element fnt = _exldoc.createElement("Font");
		fnt.setAttribute("ss:FontName", "ＭＳ Ｐゴシック");
		fnt.setAttribute("x:CharSet", "128");
		fnt.setAttribute("x:Family", "Modern");
		fnt.setAttribute("ss:Size", "11");
		def.appendChild(fnt);
		// 追加
		_style.appendChild(def);

		// 最後に日付時刻セルのデフォルト出力方法を指定
		_style.appendChild(this.createDateStyle());
	}

	/**
	 * 日付のデフォルトスタイル定義要素を作成
	 * 
	 * @return スタイル定義エレメント
	 * @throws Exception
	 *             -- 異常を通知
	 */
	private Element createDateStyle() throws Exception {
		Element dtdef = _exldoc.createElement("Style");
		dtdef.setAttribute("ss:ID", STYL_DATE);
		Element dtcld = _exldoc.createElement("NumberFormat");
		dtcld.setAttribute("ss:Format", "Short Date");
		dtdef.appendChild(dtcld);
		// 戻す
		return dtdef;
	}

	/**
	 * すでにあるシートを参照してデータを作成するーーー
	 * 
	 * @param name -- シート名称
	 * @return -- データを展開するためのクラスインスタンス
	 * @throws Exception -- ZXecelSheet 初期化時のエラー
	 */
	public ExcelSheet getSheet(final String name) throws Exception {
		// シート名に ' が含まれる場合は " で囲む
		String nm = String.valueOf(name);
		// XPath 1.0 literals cannot escape quotes, so the delimiter is the quote the name lacks:
		// a'b becomes "a'b". A null name searches for a sheet named "null".
		String quoted = nm.indexOf('\'') < 0 ? "'" + nm + "'" : "\"" + nm + "\"";
		// 名前検索で取得
		// ss: の接頭辞は名前空間に結び付かないので、属性名で比較する
		return getExSht("Worksheet[@*[name()='ss:Name']=" + quoted + "]");
	}

	/**
	 * すでにあるシートを参照してデータを作成するーーー
	 * @param pos -- シート位置 ０開始
	 * @return -- データを展開するためのクラスインスタンス
	 * @throws Exception -- ZXecelSheet 初期化時のエラー
	 */
	public ExcelSheet getSheet(final int pos) throws Exception {
		// XPath positions start at 1, so the 0-based pos is shifted up and negatives clamp to the
		// first sheet: pos 0 gives Worksheet[1], pos 2 gives Worksheet[3].
		int p = pos;
		if(p < 0) {
			p = 0;
		}
		p++;
		// 位置検索で取得
		return getExSht("Worksheet[" + p + "]");
	}

	/**
	 * Worksheetを取得　起動クラスインスタンスを作成
	 * @param searchVal -- 検索句
	 * @return -- 作成した起動インスタンス
	 * @throws Exception -- 異常を通知
	 */
	private ExcelSheet getExSht(final String searchVal) 
	  throws Exception {
		XPath xp = XPathFactory.newInstance().newXPath();
		// まずは指定されたシートを検索
		Element sht = 
	      (Element) xp.evaluate(searchVal, _book, XPathConstants.NODE);
		// A missing sheet is reported as IllegalAccessException, with the search expression in the
		// message.
		if(sht == null) {
			// 存在しないexceptionで
			throw new IllegalAccessException("指定されたシート "
					+ searchVal + " は存在しません。");
		}
		// インスタンスを作成する
		ExcelSheet es = new ExcelSheet();
		es.init(this, sht);
		return es;
	}

	/**
	 * シートを追加した上で返す.
	 * 
	 * @param name
	 *            -- 追加するシートの名称
	 * @return -- 書き込むインスタンス
	 * @throws Exception
	 *             -- ZXecelSheet 初期化時のエラー
	 */
	public ExcelSheet newSheet(final String name) throws Exception {
		// インスタンスを作成する
		ExcelSheet es = new ExcelSheet();
		// The new sheet is appended after every existing child, so it becomes the last worksheet.
		es.init(this, name);
		// ワークシートを出力
		_book.appendChild(es.getSheet());
		// 戻す
		return es;
	}

	/**
	 * @param flnm
	 *            -- ファイルに吐き出すためのファイル名
	 * @param encd
	 *            -- XML出力時のエンコーディング
	 * @throws Exception
	 *             -- 異常を通知
	 */
	public void writeDoc(final String flnm, final String encd) throws Exception {
		// XML出力クラスに任せる
		XmlUtil.writeXml(_exldoc, flnm, encd);
	}

	/**
	 * @param out
	 *            -- レスポンスオブジェクトから取得
	 * @param encd
	 *            -- エンコーディング
	 * @throws Exception
	 *             -- 異常を通知
	 */
	public void writeDoc(final OutputStream out, final String encd)
			throws Exception {
		// XML出力クラスに任せる
		XmlUtil.writeXml(_exldoc, out, encd);
	}

	/**
	 * @param out
	 *            -- レスポンスオブジェクトから取得
	 * @param encd
	 *            -- エンコーディング
	 * @throws Exception
	 *             -- 異常を通知
	 */
	public void writeDoc(final Writer out, final String encd) throws Exception {
		// XML出力クラスに任せる
		XmlUtil.writeXml(_exldoc, out, encd);
	}

	// -------------------------------------------------------------------
	/**
	 * @return the exldoc
	 */
	public final Document getExldoc() {
		// Null until openBook or newBook has run.
		return _exldoc;
	}

	// -------------------------------------------------------------------
	/**
	 * @return the styles
	 */
	public final Element getStyles() {
		return _style;
	}
	
	// -------------------------------------------------------------
	/**
	 * スタイルクラスのインスタンスを作成
	 * @return -- 作成したインスタンス
	 */
	public final ExcelStyle getExcelStyle() {
		return new ExcelStyle(_exldoc);
	}
	
	// -------------------------------------------------------------
	/**
	 * スタイル定義をセット
	 * @param sty -- 追加するスタイル
	 * @return -- 追加したスタイルＩＤ
	 * @throws Exception -- 異常を通知
	 */
	public final String addStyle(ExcelStyle sty) throws Exception {
		// 追加
		_styNo++;
		// IDs run myst1, myst2, ... for each ExcelDoc, skipping IDs the opened book already has.
		// openBook or newBook must run first, since _style is null until then.
		String styId = "myst" + _styNo;
		while (XPathFactory.newInstance().newXPath().evaluate("Style[@*[name()='ss:ID']='" + styId + "']", _style, XPathConstants.NODE) != null) {
			// 既にある ID は使わない
			styId = "myst" + (++_styNo);
		}
		_style.appendChild(sty.getStyle(styId));
		return styId;
	}

}
