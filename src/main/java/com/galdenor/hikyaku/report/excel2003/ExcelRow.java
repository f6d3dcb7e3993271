package com.galdenor.hikyaku.report.excel2003;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ひきおこくえくせる　すぷれっど　よこ列　まど.
 * 
 */
public class ExcelRow {
    
    /** 追加先ドキュメント */
    private Document _doc = null;
    
    /** 操作ロウエレメント */
    private Element _row = null;
    
    /** Ｘｐａｔｈ検索インスタンス */
    private XPath _xp = null;
    
    /** セル取得インスタンス */
    private XPathExpression _getCell = null;
    
    // ---------------------------------------------------
    // 定数
    /** 列指定 */
    private static final String IDX = "ss:Index";
    
    /** セル　結合指定 */
    private static final String MRG = "ss:MergeAcross";
    
    // ---------------------------------------------------
    // 定数
    /** exel 内 スタイル定義属性 name */
	private static final String STYID = "ss:StyleID";
	
	/** セル型 -- 文字列 */
	private static final String TYP_DEF = "String";

	/** セル型 -- 数値 */
	private static final String TYP_NUM = "Number";

	/** セル型 -- 日付型 */
	private static final String TYP_DATE = "DateTime";
	
	// ----------------------------------------------------
	// コンストラクタ
	/**
	 * インスタンスを作成
	 */
	public ExcelRow() {
	    // Xpath instance 作成
	    _xp = XPathFactory.newInstance().newXPath();
	    try {
	        // If compiling fails, only the trace is printed and _getCell stays null.
	        _getCell = _xp.compile("Cell");
	    } catch (Exception xe) {
	        xe.printStackTrace();
	    }
	}
	
	// ----------------------------------------------------
    /**
     * 初期化する.
     * 
     * @param doc
     *            -- 作成するドキュメント
     * @param hight -- ロウの高さ 指定なし（null）を許容
     * @throws Exception
     *             -- 異常を通知
     */
    public void init(Document doc, String hight) throws Exception {

        // ドキュメントを保持
        _doc = doc;

        // 作成..
        _row = _doc.createElement("Row");

        // 属性セット
        _row.setAttribute("ss:AutoFitHeight", "0");

        // ロウの高さ指定あればセット
        if (hight != null && hight.length() > 0) {
            // The height is set only for non-empty text. AutoFitHeight 0 is set either way.
            _row.setAttribute("ss:Height", hight);
        }

    }
    
    // ---------------------------------------------------------
    /**
     * 既存の「Row」エレメントを取得 .
     * 
     * @param row
     *            -- 保持する行エレメント
     * @throws Exception -- 設定値異常
     */
    public void init(Element row) throws Exception {
        
        // ドキュメントを取得
        _doc = row.getOwnerDocument();
        
        // エレメントを保持
        _row = row;
        
        // セルの補正を行う
        this.checkCell();
    }
  
    // --------------------------------------------------------
    /**
     * セルチェック 付与のセル抜けを補正する（Indexで飛ばした部分）.
     * @throws Exception 変換
     */
    private void checkCell() throws Exception {
        // セル全取得
        NodeList ndl = (NodeList)
          _getCell.evaluate(_row, XPathConstants.NODESET);
        
        // インデックスカウンターの初期セット
        int p = 0;
        
        // セルを走査する
        for(int i = 0; i < ndl.getLength(); i++) {
            // インクリメント
            p++;
            // セル
            Element cell = (Element) ndl.item(i);
            // 列位置取得
            String sln = cell.getAttribute(IDX);
            // ss:Index is a 1-based column number. Empty cells are inserted for the skipped
            // columns so that Cell[n] matches column n. A non-numeric Index throws
            // NumberFormatException to the caller.
            if(sln.length() > 0) {
                // 変換
                int ix = Integer.parseInt(sln);
                // p already counts the current cell, so ix - p blanks are inserted: with p = 2 and
                // ix = 4, two cells are added and p becomes 4.
                for(int j = p; j < ix; j++) {
                    Element ncell = 
                      _doc.createElement("Cell");
                    // insertBefore
                    _row.insertBefore(ncell, cell);
                    // インクリメント
                    p++;
                }
                // 指定を削除
                cell.removeAttribute(IDX);
            }
            // マージが付与されていたらそれを足す
            String mrg = cell.getAttribute(MRG);
            // MergeAcross n spans n more columns, so p advances by n. Those columns get no Cell
            // element. A non-numeric value is ignored.
            if(mrg.length() > 0) {
                try {
                    // 変換
                    int mp = Integer.parseInt(mrg);
                    p += mp;
                } catch(Exception e) {
                    // 気にしないー
                }
            }
        }
    }
    
    // --------------------------------------------------
    /**
     * 利用しているコラム数を取得.
     * @return -- 設定されている value の数
     */
    public int getColumnCount() {
        try {
            // 先に取得
            NodeList ndl = (NodeList)
               _getCell.evaluate(_row, XPathConstants.NODESET);
            // Counts Cell elements, not the columns covered by merges.
            return ndl.getLength();
        } catch (Exception xe) {
            // 表示のみ
            xe.printStackTrace();
            return 0;
        }
    }
    
    /**
     * 指定項目内に設定された値を取得する.
     * @param col -- １列目は１
     * @return -- 取得した値（要素が存在しない場合は “”）
     */
    public String getValue(int col) {
        try {
            // col is 1-based. An absent cell or Data evaluates to the empty string.
            return _xp.evaluate("Cell[" + col
              + "]/Data", _row);
        } catch (Exception xe) {
            // 表示のみ.. 
            xe.printStackTrace();
            return "";
        }
    }
    
    /**
     * 渡された List<Object> 内の値を配置していく.
     * @param vals -- 配置する値
     * @param start -- 配置開始位置
     * @throws Exception -- 設定異常
     */
    public void setValues(List<Object> vals, int start) throws Exception {
        // 配置位置チェック -- １始まり
        if(start < 1) {
            // A start below 1 is treated as column 1.
            start = 1;
        }
        // 現在の値を取得
        int max = this.getColumnCount();
        // 現在の最終地点が不足の場合は追加
        for(int p = (max + 1); p < start; p++) {
            // Pads with empty cells so the first value lands at start: with 2 cells and start 5,
            // cells 3 and 4 are added empty.
            this.addCell(null);
        }
        // 設定ループ
        for(int p = 0; p < vals.size(); p++) {
            // 位置を補正
            int pos = start + p;
            // max is read once, before the loop. Positions up to it are overwritten in place;
            // later values are appended in order.
            if(pos <= max) {
                // 既存の値を変更
                this.changeVal(pos, vals.get(p));
            } else {
                // セルを追加
                this.addCell(vals.get(p));
            }
        }
    }
    
    /**
     * セルのスタイルを設定する.
     * @param styId -- スタイル　ＩＤ（スタイルエレメントのＩＤ属性を指定）
     * @param start -- セット対象セル開始位置
     * @param end -- セット対象セル終了位置
     * @throws Exception -- 設定異常
     */
    public void setStyle(String styId, int start, int end) throws Exception {
    	// Positions without a Cell are skipped; no cells are created here.
    	for(int p = start; p <= end; p++) {
            // セルを取得
    		Element cell = (Element) _xp.evaluate(
    		 "Cell["+ p + "]", _row, XPathConstants.NODE);
    		if(cell != null) {
    			// スタイルを付与
    			if(cell.hasAttribute(STYID)) {
    				// 既存の属性は削除
    				cell.removeAttribute(STYID);
    			}
    			cell.setAttribute(STYID, styId);
    		}
    	}
    }
    
    // ---------------------------------------------------
    /**
     * 位置を指定して 値をセットする. （値のセット -- 型定義は自動設定）.
     * @param pos -- 設定するセルの位置（インデックスは１始まりとする）
     * @param val -- 設定する値
     * @throws Exception -- エレメント作成異常
     */
    private void changeVal(int pos, Object val) throws Exception {
        // 型設定
        String[] dt = checkVal(val);
        // The cell must already exist; setValues only calls this for positions up to the current
        // count.
        Element cell = (Element) _xp.evaluate("Cell[" + pos + "]", _row,
         XPathConstants.NODE);
        // 既存の　Data
        if(cell.hasChildNodes()) {
            // 存在なら変更か消去
            Node data = cell.getFirstChild();
            // The first child is taken to be Data holding a single text node. Its text and
            // ss:Type are replaced; an existing style is kept, and datedef is added to a date
            // cell that has none.
            if(dt[1] == null) {
                // 消去
                cell.removeChild(data);
            } else {
                // データの変更（型も新しい値に合わせる）
                ((Element) data).setAttribute("ss:Type", dt[0]);
                if(TYP_DATE.equals(dt[0]) && cell.getAttribute(STYID).length() == 0) {
                    cell.setAttribute(STYID, ExcelDoc.STYL_DATE);
                }
                data.replaceChild(_doc.createTextNode(dt[1]),
                 data.getFirstChild());
            }
        } else {
            if(dt[1] == null) {
                // 消すものがないので何もしない
                return;
            }
            // セルに日付指定がない場合は付加いれる
            if(TYP_DATE.equals(dt[0])) {
            	// An existing style is kept; datedef is added only when the cell has none.
            	if(cell.getAttribute(STYID).length() == 0) {
            		// スタイルがセットされていないとき
            		cell.setAttribute(STYID, ExcelDoc.STYL_DATE);
            	}
            }
            // セルに追加
            Element data = _doc.createElement("Data");
            data.setAttribute("ss:Type", dt[0]);
            data.appendChild(
              _doc.createTextNode(dt[1]));
            cell.appendChild(data);
        }
    }
    
    // ----------------------------------------------------
    /**
     * セルを追加する.
     * @param val -- 追加する値
     * @throws Exception -- エレメント作成異常
     */
    private void addCell(Object val) throws Exception {
        Element cell = _doc.createElement("Cell");
        // 設定
        if(val != null) {
            // 型と、、
            String[] dt = this.checkVal(val);
            // 日付の場合はスタイルを付与
            if(TYP_DATE.equals(dt[0])) {
                // Date cells get datedef, the Short Date style that ExcelDoc adds in both openBook
                // and newBook.
                cell.setAttribute(STYID, ExcelDoc.STYL_DATE);
            }
            // Data つくり	            
            Element data = _doc.createElement("Data");
            data.setAttribute("ss:Type", dt[0]);
            data.appendChild(
              _doc.createTextNode(dt[1]));
            cell.appendChild(data);
        }
        // 追加
        _row.appendChild(cell);
    }
    
    // -----------------------------------------------------
    /**
     * 自動型付判定
     * @param val  -- 判定指定値
     * @return [0] = 型定義　[1] = 値（val が null なら　null）
     */
    private String[] checkVal(Object val) {
    	// [0] is the ss:Type name, defaulting to String; [1] is the text, or null for a null
    	// value.
    	String[] ret = new String[2];
        ret[0] = TYP_DEF;
        if(val == null) {
        	ret[1] = null; 
        	return ret;
        }
        ret[1] = val.toString();
        // Numbers keep their toString text, e.g. 1.5 becomes "1.5".
        if (val instanceof Number) {
            // 数値
            ret[0] = TYP_NUM;
        } else if (val instanceof Date || val instanceof Calendar) {
            // 日付 
        	ret[0] = TYP_DATE;
            // 変換
            SimpleDateFormat df = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS");
            // Formatted in the JVM default time zone as year-month-day, T, then
            // hours:minutes:seconds.milliseconds.
            if (val instanceof Calendar) {
            	ret[1] = df.format(((Calendar) val).getTime());
            } else {
            	ret[1] = df.format((Date) val);
            }
        } 
        // 戻す
        return ret;
    }
    
    // -------------------------------------------------------
    /**
	 * @return the row
	 */
	public final Element getRow() {
		return _row;
	}
	
}
