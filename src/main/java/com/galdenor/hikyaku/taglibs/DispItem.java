/*
 * Prints a request item value, optionally followed by extra text and with line breaks turned into
 * br tags. Both flags accept values starting with y or t in any case. doStartTag calls release
 * after writing so settings do not carry over.
 */
package com.galdenor.hikyaku.taglibs;

import com.galdenor.hikyaku.util.JspUtils;
import com.galdenor.hikyaku.util.MessageUtil;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class DispItem extends TagSupport {
	private static final long serialVersionUID = -3210418723780241669L;
	private String		_item = null;		// 対象item
	private String		_addVal = null;	// 付加文字列
	private String		_nl2br = null;	// 改行をbrに変換するか否かの指定
	private String		_nocnv = null;

	public final int doStartTag() throws JspException {
		if ( _item == null ) {
			return( SKIP_BODY );
		}

		// The resulting flag is passed to MessageUtil.getItem as its last argument.
		boolean ncnv = false;
		if ( _nocnv != null && _nocnv.length() > 0
		  && ( _nocnv.toUpperCase().startsWith( "T" ) || _nocnv.toUpperCase().startsWith( "Y" ) ) ) {
			  ncnv = true;
		}

		final StringBuilder val = new StringBuilder();
		val.append( MessageUtil.getItem( pageContext.getRequest(), _item, ncnv ) );
		// The suffix is added only to a non-empty value; e.g. "100" with addVal "円" prints "100
		// 円", while an empty value stays empty.
		if ( _addVal != null && val.length() > 0 ) {
			val.append( " " );
			val.append( _addVal );
		}
		String dsp = val.toString();

		// The empty branch leaves the text unchanged when nl2br is absent or is not a yes/true
		// value.
		if ( _nl2br == null || _nl2br.length() == 0
		  || ( !_nl2br.toLowerCase().startsWith( "y" ) && !_nl2br.toLowerCase().startsWith( "t" ) ) ) {
		} else {
			dsp = JspUtils.changeNL2BR( dsp );
		}
		try {
			pageContext.getOut().println( dsp );
		} catch ( Exception ioe ) {
			throw new JspException( ioe.getMessage() );
		}

		release();
		return( SKIP_BODY );
	}

	public final int doEndTag() throws JspException {
		return( EVAL_PAGE );
	}

	public final void setItem( final String item ) {
		_item = item;
	}

	public final void setAddVal( final String addVal ) {
		_addVal = addVal;
	}

	public final void setNl2br( final String nl2br ) {
		_nl2br = nl2br;
	}

	public void setNocnv( final String nocnv ) {
		_nocnv = nocnv;
	}

	@Override
	public void release() {
		_item = null;
		_addVal = null;
		_nl2br = null;
		_nocnv = null;
		super.release();
	}
}
