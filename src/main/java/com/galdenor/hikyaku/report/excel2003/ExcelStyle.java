/*
 * Collects the settings of one SpreadsheetML cell style and turns them into a Style element.
 * Setters only store values; getStyle builds the element with the given ss:ID, adding Borders,
 * Font, Alignment, Interior and NumberFormat in that order. Each child is built only when its
 * settings are present. The Document serves only as the element factory, so the result belongs to
 * that document.
 */
package com.galdenor.hikyaku.report.excel2003;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExcelStyle {

	/**
	 * Constant names are written verbatim as attribute values, and the same constants serve both
	 * horizontal and vertical alignment.
	 */
	public enum ALIGNMENT {
		Center,
		Right,
		Left,
		Top,
		Bottom,
		Justify,
		Distributed
		
	}
	
	public enum LINE_STYLE {
		/**
		 * Each constant pairs the ss:LineStyle value with the ss:Weight value written for a
		 * border.
		 */
		Single("Continuous" , "1"),
		Bould("Continuous" , "2"),
		Double("Double" , "3");
		
		private String _type = null;
		private String _weight = null;
		
		private LINE_STYLE(String type , String weight) {
			
			_type = type;
			_weight = weight;
		}
		
		public String getType() {
			
			return _type;
		}
		
		public String getWeight() {
			
			return _weight;
		}
	}
	
	public enum POSITION {
		Top,
		Bottom,
		Right,
		Left,
	}
	
	public enum FONT_STYLE {
		Bold,
		Italic,
		Underline,
		StrikeThrough,
	}
	
	/**
	 * Factory for every element getStyle creates.
	 */
	private Document _doc = null;
	
	/** Border line styles: top, bottom, left, right. */
    private LINE_STYLE _top = null;
    private LINE_STYLE _bot = null;
    private LINE_STYLE _lft = null;
    private LINE_STYLE _rit = null;
    
    private ALIGNMENT _horizontal = null;
    private ALIGNMENT _vertical = null;

    /** Background colour. */
    private String _backCor = null;
    
    /** Font colour. */
    private String _fontCor = null;
    
    /**
     * Only one font style is held; a later call replaces the earlier one.
     */
    private FONT_STYLE _fst = null;
    
    /** Font name. */
    private String _font = "ＭＳ Ｐゴシック";
    /** Font size. */
    private String _size = "11";
    
    private boolean _wrap = false;
    /** Shrink to fit. */
    private boolean _fit  = false;

    /** Number format. If it contains commas, check what they are converted to, e.g. "¥3,333". */
    private String _num = null;
    
	public ExcelStyle(Document doc) {
		
		this._doc = doc;
	}
	
	public void setLine(POSITION pos , LINE_STYLE style) {
		
		// A null position throws NullPointerException when the switch reads it.
		switch(pos) {
		case Top:
			_top = style;
			break;
		case Bottom:
			_bot = style;
			break;
		case Right:
			_rit = style;
			break;
		case Left:
			_lft = style;
			break;
		}
	}
	
	public void setHorizontalAlignment(ALIGNMENT align) {
		
		_horizontal = align;
	}
	
	public void setVerticalAlignment(ALIGNMENT align) {
		
		_vertical = align;
	}
	
	public void setBackColor(String color) {
		
		_backCor = color;
	}
	
	public void setFontColor(String color) {
		
		_fontCor = color;
	}
	
	public void setFontStyle(FONT_STYLE fst) {
		
		_fst = fst;
	}
	
	public void setFontName(String fname) {
		
		if(fname != null) {
			_font = fname;
		}
	}
	
	
	
	public void setFontSize(String size) {
		
		if(size != null) {
			_size = size;
		}
	}
	
	public void setWrapText(boolean val) {
		
		_wrap = val;
	}
	
	public void setShrinkToFit(boolean val) {
		
		_fit = val;
	}
	
	public void setNumberFormat(String fmt) {
		
		_num = fmt;
	}
	
	public Element getStyle(String id) throws Exception {
		
		Element st = _doc.createElement("Style");
		// The ID must be the one cells refer to through their style attribute.
		st.setAttribute("ss:ID", id);
		
		Element bdr = creBorders();
		if(bdr != null) {
			st.appendChild(bdr);
		}
		Element font = creFont();
		if(font != null) {
			st.appendChild(font);
		}
		Element align = creAlign();
		if(align != null) {
			st.appendChild(align);
		}
		Element inte = creInterior();
		if(inte != null) {
			st.appendChild(inte);
		}
		Element num = creNumFmt();
		if(num != null) {
			st.appendChild(num);
		}
		return st;
	}
	
	private Element creNumFmt() throws Exception {
		
		// An empty string counts as unset, so no NumberFormat is written.
		if(this._num == null || this._num.length() == 0 ) {
			return null;
		}
		
		Element num = _doc.createElement("NumberFormat");
		num.setAttribute("ss:Format", this._num);
		return num;
	}
	
	private Element creInterior() throws Exception {
		
		if(this._backCor == null ) {
			return null;
		}
		
		Element interior = _doc.createElement("Interior");
		interior.setAttribute("ss:Color", _backCor);
		// A solid pattern is set so the colour fills the cell.
		interior.setAttribute("ss:Pattern", "Solid");
		return interior;
	}
	
	private Element creAlign() throws Exception {
		
		// The element is omitted only when no alignment, wrap or fit setting is present.
		if(_vertical == null && _horizontal == null && !_wrap && !_fit) {
			return null;
		}
		
		Element align = _doc.createElement("Alignment");
		if(_vertical != null) {
			align.setAttribute("ss:Vertical", _vertical.name());
		}
		// Wrap wins over shrink-to-fit, and either suppresses the horizontal alignment. Example:
		// with wrap set and Center chosen, only ss:WrapText="1" and any vertical value are
		// written.
		if(_wrap) {
			align.setAttribute("ss:WrapText", "1");
		} else if (_fit) {
			align.setAttribute("ss:ShrinkToFit", "1");
		} else if (_horizontal != null) {
			align.setAttribute("ss:Horizontal", _horizontal.name());
		}
		return align;
	}

	
	private Element creFont() throws Exception {

		// _font and _size start non-null and their setters ignore null, so this test never passes
		// and every style gets a Font element.
		if(_fontCor == null && _fst == null && _font == null && _size == null) {
			return null;
		}
		Element font = _doc.createElement("Font");
		font.setAttribute("ss:FontName", _font);
		// These character set and family values are fixed for every style.
		font.setAttribute("x:CharSet", "128");
		font.setAttribute("x:Family", "Modern");
		font.setAttribute("ss:Size", _size);
		if(_fontCor != null ) {
			font.setAttribute("ss:Color", _fontCor);
		}
		if(_fst != null) {
			// Only one font style is kept; ss: plus its constant name becomes the attribute name,
			// with "Single" for Underline and "1" otherwise.
			String val = "1";
			if(_fst == FONT_STYLE.Underline) {
				val = "Single";
			}
			font.setAttribute("ss:" + _fst.name(), val);
		}
		return font;
	}
	
	private Element creBorders() throws Exception {
		
		if(_top == null && _bot == null && _rit == null && _lft == null) {
			return null;
		}
		Element bdrs = _doc.createElement("Borders");
		
		// Borders are added in the order top, bottom, left, right, whatever the order of the
		// setLine calls.
		if(_top != null) {
			bdrs.appendChild(this.creBdr(POSITION.Top , _top));
		}
		if(_bot != null) {
			bdrs.appendChild(this.creBdr(POSITION.Bottom , _bot));
		}
		if(_lft != null) {
			bdrs.appendChild(this.creBdr(POSITION.Left , _lft));
		}
		if(_rit != null) {
			bdrs.appendChild(this.creBdr(POSITION.Right , _rit));
		}
		return bdrs;
	}
	
	private Element creBdr(POSITION pos , LINE_STYLE sty) throws Exception {
		
		Element bdr = _doc.createElement("Border");
		bdr.setAttribute("ss:Position", pos.name());
		bdr.setAttribute("ss:LineStyle", sty.getType());
		bdr.setAttribute("ss:Weight", sty.getWeight());
		return bdr;
	}
}
