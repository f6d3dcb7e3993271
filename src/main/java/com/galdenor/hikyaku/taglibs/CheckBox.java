/*
 * Renders one HTML checkbox input for a request item and decides its value, checked and disabled
 * attributes from the tag attributes and the item's current value in the request. doStartTag fills
 * the four placeholders of CHKTAG through checkValue, checkChecked and checkDisabled, writes the
 * formatted line, and then calls release.
 */
package com.galdenor.hikyaku.taglibs;

import com.galdenor.hikyaku.util.MessageUtil;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class CheckBox extends TagSupport {
	private static final long serialVersionUID = 2641567038782938514L;
	/**
	 * {0} is used twice, so name and id always match; {2} and {3} are either empty or carry their
	 * own leading space.
	 */
	private final static String CHKTAG = "<input type=\"checkbox\" name=\"{0}\" id=\"{0}\" value=\"{1}\"{2}{3}>\n";
	private final static String CHKON = "1";
	private final static String ATRCHK = " checked";
	private final static String DIS = " disabled";

	private String _item = null;
	private String _ini = null;
	private String _dis = null;		// disabledの設定の可否
	private String _val = null;		// valueのセットの値

	/**
	 * チェックボックスを出力する。<br>
	 * <br>
	 */
	public int doStartTag() throws JspException {
		if ( _item == null ) {
			return( SKIP_BODY );
		}

		final Object[] prm = new Object[ 4 ];
		prm[ 0 ] = _item;
		String val = checkValue();
		prm[ 1 ] = val;
		// checkChecked compares against the resolved value, so checkValue must run first; e.g.
		// with no val attribute the value is "1", and the box is checked when the request item
		// equals "1".
		prm[ 2 ] = checkChecked( val );
		prm[ 3 ] = checkDisabled();
		
		try {
			pageContext.getOut().println( MessageFormat.format( CHKTAG, prm ) );
		} catch ( Exception ioe ) {
			throw new JspException( ioe.getMessage() );
		}

		// Clears the attributes right after output, before doEndTag runs.
		release();
		return( SKIP_BODY );
	}

	private String checkValue() {
		if ( _val != null && _val.length() != 0 ) {
			return( _val );
		}
		return( CHKON );
	}
	
	private String checkChecked( final String onval ) {
		String val = MessageUtil.getItem( pageContext.getRequest(), _item, false );
		// The ini flag applies only while the request has no value for the item; once a value is
		// present, only a match with the box's value checks it.
		if ( val == null && _ini != null ) {
			return( ATRCHK );
		}
		if ( onval.equals( val ) ) {
			return( ATRCHK );
		} else {
			return( "" );
		}
	}
	
	private String checkDisabled() {
		String chkDis = "";
		
		if ( _dis != null && _dis.length() != 0 ) {
			// Only the first letter counts, ignoring case: "Yes", "y" and "TRUE" disable the box,
			// and "no" or "false" leave it enabled.
			if ( _dis.toLowerCase().startsWith( "y" ) 
					|| _dis.toLowerCase().startsWith( "t" ) ) {
				chkDis = DIS;
			}
		}
		return( chkDis );
	}

	public final int doEndTag() throws JspException {
		return( EVAL_PAGE );
	}

	public final void setItem( final String item ) {
		_item = item;
	}

	public final void setIni( final String ini ) {
		// Any non-empty ini marks the box as initially checked, but its text is not kept; null or
		// empty leaves the previous state.
		if ( ini != null && ini.length() > 0 ) {
			_ini = CHKON;
		}
	}

	public final void setDis( final String argDis ) {
		_dis = argDis;
	}

	public final void setVal( final String argVal ) {
		_val = argVal;
	}

	@Override
	public void release() {
		_item = null;
		_ini = null;
		_dis = null;
		
		super.release();
	}
}
