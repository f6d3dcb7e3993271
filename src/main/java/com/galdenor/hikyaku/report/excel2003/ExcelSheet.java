/*
 * Wraps one Worksheet element of a SpreadsheetML workbook and edits its Table through DOM and
 * XPath. Either init builds a new Worksheet/Table pair or adopts an existing one; the adopting
 * path first expands rows placed with ss:Index into explicit empty rows, so that XPath positions
 * such as Row[n] equal sheet row numbers. Value writes, row copies, deletes and style ranges then
 * address rows by those 1-based positions. New rows are wrapped in ExcelRow objects, and styles
 * are registered through the owning ExcelDoc.
 */
package com.galdenor.hikyaku.report.excel2003;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ExcelSheet {

	private final static String IDX = "ss:Index";
	private final static String DEF_WDH = "54";
	private final static String DEF_HIGH = "13.5";
	
	/**
	 * Table attributes that checkRow removes; the instance initializer fills the list for each new
	 * object.
	 */
	private final List<String> TBL_ATR = new ArrayList<String>();
	{
		TBL_ATR.add("ss:ExpandedColumnCount");
		TBL_ATR.add("ss:ExpandedRowCount");
		TBL_ATR.add("x:FullColumns");
		TBL_ATR.add("x:FullRows");
	}
	
	/**
	 * The workbook that owns this sheet; it supplies the DOM document and registers styles.
	 */
	private ExcelDoc _exl = null;
	/**
	 * Factory document for every element this class creates.
	 */
	private Document _doc = null;
	private Element _sheet = null;
	/**
	 * The Table element that every row and column operation reads or changes.
	 */
	private Element _tbl = null;
	
	private XPath _xp = null;
	/**
	 * Relative path selecting the direct Row children of the node it is evaluated against, kept
	 * compiled for reuse.
	 */
	private XPathExpression _getRow = null;
	
	public ExcelSheet() {

		_xp = XPathFactory.newInstance().newXPath();
		try {
			// If compiling fails, the error is only printed and _getRow stays null.
			_getRow = _xp.compile("Row");
		} catch (Exception xe) {
			xe.printStackTrace();
		}
	}
	
	public void init(ExcelDoc book , String name) throws Exception {
		
		// A second call on an initialised sheet does nothing, so the first name and table are
		// kept.
		if(_sheet != null) {
			return;
		}
		_exl = book;
		_doc = book.getExldoc();
		
		// The Worksheet is built here but not appended to the document; getSheet exposes it.
		_sheet = _doc.createElement("Worksheet");
		_sheet.setAttribute("ss:Name", name);
		_tbl = _doc.createElement("Table");
		_tbl.setAttribute("ss:DefaultColumnWidth", DEF_WDH);
		_tbl.setAttribute("ss:DefaultRowHeight", DEF_HIGH);
		
		_sheet.appendChild(_tbl);
	}
	
	public void init(ExcelDoc book , Element wsht) throws Exception {
		
		_exl = book;
		_doc = book.getExldoc();
		_sheet = wsht;
		// The first descendant Table of the given worksheet is taken.
		_tbl = (Element)_xp.evaluate(".//Table", wsht, XPathConstants.NODE);
		checkRow();
	
	}
	
	private void checkRow() throws Exception {
		
		NodeList rows = (NodeList)_getRow.evaluate(_tbl, XPathConstants.NODESET);
		// p is the 1-based position the current row will occupy once earlier gaps are filled.
		int p = 0;
	
		for(int l = 0; l < rows.getLength(); l++) {
			p++;
			Element rowEl = (Element)rows.item(l);
			ExcelRow rowWrap = new ExcelRow();
			rowWrap.init(rowEl);
			String idxAttr = rowEl.getAttribute(IDX);
			if(idxAttr.length() > 0) {
				int idx = Integer.parseInt(idxAttr);
				// Example: if the second Row element has ss:Index="4", p is 2, so empty rows are
				// inserted for positions 2 and 3, and p reaches 4.
				for(int j = p; j < idx; j++) {
					ExcelRow xrow = new ExcelRow();
					xrow.init(_doc , "");
					_tbl.insertBefore(xrow.getRow(), rowEl);
					p++;
				}
				// The index is dropped because the row now sits at its real position.
				rowEl.removeAttribute(IDX);
			}
		}
		// Drop the table's size attributes, which no longer match once rows change.
		for(String atr : TBL_ATR) {
			_tbl.removeAttribute(atr);
		}
	}
	
	/** Sets the column widths; Column elements are placed before the first row. */
	public void setWidth(List<String> width) throws Exception {
		
		// Existing Column elements are removed first, so repeated calls replace the widths rather
		// than add to them.
		delColumns();
		Node row = (Node)_xp.evaluate("Row[1]", _tbl, XPathConstants.NODE);
		int p = 0;
		for(String ln : width) {
			p++;
			// A null or empty entry, or one equal to the default width string, still counts toward
			// the column index but creates no Column element.
			if(ln != null && ln.length() > 0 && !ln.equals(DEF_WDH)) {
				Element col = _doc.createElement("Column");
				// Each Column carries its 1-based position explicitly, because skipped columns
				// leave gaps.
				col.setAttribute(IDX, String.valueOf(p));
				col.setAttribute("ss:AutoFitWidth", "0");
				col.setAttribute("ss:Width", convWidth(ln));
				if(row == null) {
					_tbl.appendChild(col);
				} else {
					_tbl.insertBefore(col, row);
				}
			}
		}
		
	}
	
	private String convWidth(final String org) {
		
		float fval = Float.parseFloat(org);
		// Example: "10" gives ((80 + 5) * 3) / 4 = 63.75.
		float ret  = ((8 * fval) + 5) *3  / 4;
		
		// The value is rounded to hundredths and split into a whole part and two fraction digits:
		// 63.75 gives 63 and 75, written "63.75"; a zero fraction writes the whole part alone, and
		// a fraction below 10 gets a leading zero.
		int sei = Math.round(ret * 100) / 100;
		int syo = Math.round(ret * 100) % 100;
		
		StringBuilder sb = new StringBuilder();
		sb.append(sei);
		if(syo > 0) {
			sb.append(".");
			if(syo < 10) {
				sb.append("0");
			}
			sb.append(syo);
		}
		
		return sb.toString();
	}
	
	private void delColumns() throws Exception {
		
		if(!_tbl.hasChildNodes()) {
			return;
		}
		
		XPath xp = XPathFactory.newInstance().newXPath();
		NodeList ndl = (NodeList)xp.evaluate("Column", _tbl, XPathConstants.NODESET);
		for(int i = 0; i < ndl.getLength(); i++) {
			_tbl.removeChild(ndl.item(i));
		}
	}
	
	/** Returns the value of the given cell.
	 * @param row : 1-based
	 * @param col : 1-based
	 **/
	public String getValue(int row , int col) {
		
		try {
			// Row[n] counts only Row children, so n matches the sheet row only when no ss:Index
			// gaps remain. A missing row, like any exception, yields an empty string.
			Element relm = (Element)_xp.evaluate("Row[" + row + "]", _tbl, XPathConstants.NODE);
			if(relm == null) {
				return "";
			}
			ExcelRow xrow = new ExcelRow();
			xrow.init(relm);
			return xrow.getValue(col);
		} catch (Exception xe) {
			xe.printStackTrace();
			return "";
		}
	}
	
	public void setValue(List<List<Object>> val , int row , int col , String high) throws Exception {
		
		NodeList rws = (NodeList)_getRow.evaluate(_tbl, XPathConstants.NODESET);
		int max = rws.getLength();
		// A position outside the existing rows, or an empty table, makes the call append. Example:
		// with 2 rows and row 5, empty rows 3 and 4 are added, then the values start at row 5.
		// When row is below 1, no padding is added and the values go at the end.
		if(row < 1 || max == 0 || row > max) {
			// Fill with empty rows up to row, then append the new rows.
			for(int i = max + 1 ; i < row ; i++) {
				addNullRow();
			}
			addRow(val , high , col);
		} else {
			// The current last row is the template for rows written past the end.
			Element base = (Element)rws.item(max - 1);
			for(List<Object> rval : val) {
				if(row > max) {
					// 最終行を複写して末尾に追加する
					_tbl.appendChild(copyRow(base , rval , col));
				} else {
					// Rows that already exist are overwritten in place.
					resetRow(row , rval , col);
				}
				row++;
			}
		}
	}
	
	public void setRowValue(List<Object> val , int row , int col , String high) throws Exception {
		
		List<List<Object>> vals = new ArrayList<List<Object>>();
		vals.add(val);
		setValue(vals , row , col , high);
	}
	
	public void setCellValue(Object val , int row , int col , String high) throws Exception {
		
		List<List<Object>> vals = new ArrayList<List<Object>>();
		List<Object> dt = new ArrayList<Object>();
		dt.add(val);
		vals.add(dt);
		setValue(vals , row , col , high);
	}
	
	/** Copies the given row once per value list and writes the values into the rows. */
	public void copyAddValue(List<List<Object>> val , int srcRow , int col) throws Exception {
		
		if(srcRow < 1) {
			throw new IllegalArgumentException("指定行は1以上でなければいけません。 指定値:" + srcRow);
		}
		NodeList rws = (NodeList)_getRow.evaluate(_tbl, XPathConstants.NODESET);
		int max = rws.getLength();
		if(srcRow > max || max == 0) {
			throw new IllegalAccessException("指定された行 " + srcRow 
					+ " は存在しません。");
		}	
		
		// Copies are inserted before the source row.
		Element orgRow = (Element)rws.item(srcRow - 1);
		
		// l counts down, so the test below is true only for the last value list.
		int l = val.size();
		for(List<Object> rval : val) {
			if(--l == 0) {
				// The last values overwrite the source row itself.
				resetRow(srcRow + val.size() - 1 , rval , col);
			} else {
				// The copy is placed directly before the source row, so copies keep the order of
				// val.
				copyRow(orgRow , rval , col);
			}
		}
	}
	
	public ExcelRow getRow(int row) throws Exception {
		
		Element rowEl = (Element)_xp.evaluate("Row[" + row + "]", _tbl, XPathConstants.NODE);
		if(rowEl == null) {
			return null;
		}
		ExcelRow xrow = new ExcelRow();
		xrow.init(rowEl);
		return xrow;
	}
	
	public int getRowCount() {
		
		try {
			NodeList rws = (NodeList)_getRow.evaluate(_tbl, XPathConstants.NODESET);
			return rws.getLength();		
		} catch (Exception xe) {
			xe.printStackTrace();
			return 0;
		}
	}
	
	public Node deleteRow(int row) throws Exception {
		
		Node rowNode = (Node)_xp.evaluate("Row[" + row + "]", _tbl, XPathConstants.NODE);
		if(rowNode == null) {
			throw new IllegalAccessException("指定された行 " + row 
					+ " は存在しません。");
		}	
		// The removed node is returned, so a caller can reinsert it elsewhere.
		return _tbl.removeChild(rowNode);
	}
	
	/** Returns the position of the cell holding val: [0] row, [1] column; both are 0 when no cell holds it. */
	public int[] searchCell(final String val) throws Exception {
	
		int[] ret = new int[2];
		// The search text is bound as an XPath variable so quotes in it cannot alter the query.
		XPath xp = XPathFactory.newInstance().newXPath();
		xp.setXPathVariableResolver(new XPathVariableResolver() {
			public Object resolveVariable(QName name) {
				return String.valueOf(val);
			}
		});
		// Only the first Cell in document order whose Data text equals val is found; the resolver
		// returns val for any variable name.
		Node cell = (Node)xp.evaluate(".//Cell[Data=$val]", _tbl, XPathConstants.NODE);
		if(cell == null) {
			// 見つからない場合は 0, 0
			return ret;
		}
		// The column is the cell's position among its siblings, and the row is its parent row's
		// position.
		ret[1] = getPos(cell);
		ret[0] = getPos(cell.getParentNode());
		return ret;
	}
	
	public void setStyle(String styId , int strRow , int endRow , int strCol ,int endCol) throws Exception {
		
		// Both bounds are inclusive; rows that do not exist are skipped.
		for(int p = strRow ;p <= endRow ;p++) {
			ExcelRow er = getRow(p);
			if(er != null) {
				er.setStyle(styId , strCol , endCol);
			}
		}
	}
	
	public void setStyle(ExcelStyle sty , int strRow , int endRow , int strCol ,int endCol) throws Exception {
		
		// The style is added to the workbook, and the ID returned is applied to the range.
		String id = _exl.addStyle(sty);
		setStyle(id , strRow , endRow , strCol  , endCol);
	}
	
	private int getPos(Node chld) {
		
		// The walk starts at the first sibling and counts only Row and Cell elements; an ss:Index
		// jumps the count. Example: cells A, B with ss:Index="5", C give positions 1, 5 and 6.
		Node cnd = chld.getParentNode().getFirstChild();
		int p = 0;
		while(cnd != null) {
			if(cnd.getNodeType() == Node.ELEMENT_NODE 
					&& (cnd.getNodeName().equals("Row") || cnd.getNodeName().equals("Cell"))) {
				p++;
				String idx = ((Element)cnd).getAttribute(IDX);
				if(idx != null && idx.length() > 0){
					p = Integer.parseInt(idx);
				}
			// isEqualNode compares content rather than identity, so the first sibling equal to
			// chld gives the position; 0 is returned when none matches.
			if(chld.isEqualNode(cnd)) {
				return p;
				}
			}
			cnd = cnd.getNextSibling();
		}
		return 0;
	}
	
	private void resetRow(int row , List<Object> rval , int col) throws Exception {
		
		ExcelRow xrow = getRow(row);
		// The row must already exist; getRow returns null for a missing one.
		xrow.setValues(rval , col);
	}
		
	private Element copyRow(Element base , List<Object> rval , int col) throws Exception {
		
		// The deep clone carries over the base row's cells and attributes before the new values
		// are written.
		Element newRow = (Element)base.cloneNode(true);
		_tbl.insertBefore(newRow, base);
		ExcelRow xrow = new ExcelRow();
		xrow.init(newRow);
		xrow.setValues(rval , col);
		return newRow;
	}
	
	private void addNullRow() throws Exception {
		
		ExcelRow xrow = new ExcelRow();
		// An empty row gets an empty string where addRow passes the caller's height value.
		xrow.init(_doc , "");
		_tbl.appendChild(xrow.getRow());
	}
	
	private void addRow(List<List<Object>> vals , String high , int col ) throws Exception {

		// Each value list becomes a new row appended in order, its values starting at column col.
		for(List<Object> rval : vals) {
			ExcelRow xrow = new ExcelRow();
			xrow.init(_doc , high);
			xrow.setValues(rval , col);
			_tbl.appendChild(xrow.getRow());
		}

	}
	
	public final Element getSheet() {
		return _sheet;
	}
}
