/*
 * Writes the hidden input fields shared by the forms. Tag attributes supply plugin, process,
 * action and page action, and currentPage comes from the session KeyList. The other fields are
 * filled from the request whenever wrtItem receives null. doStartTag then calls release, so the
 * attributes reset to empty strings.
 */
package com.galdenor.hikyaku.taglibs;

import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.dataobject.KeyList;
import com.galdenor.hikyaku.util.MessageUtil;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class DispComFields extends TagSupport {
	private static final long serialVersionUID = -7254897585865210089L;
	private String		_plgid = "";
	private String		_pid = "";
	private String		_act = "";
	private String		_pageact = "";

	private final static String TXT = 
		"  <input type=\"hidden\" name=\"{0}\" id=\"{0}\" value=\"{1}\">" ;

	/**
	 * 共通項目のhiddenフィールドを出力する。<br>
	 * <br>
	 */
	public int doStartTag() throws JspException {
		wrtItem( "pluginId", _plgid );
		wrtItem( "processId", _pid );
		wrtItem( "action", _act );
		wrtItem( "pageAction", _pageact );
		wrtItem( "currentPage", getCurrPage() );
		// Null makes wrtItem fetch the current request value. The empty string passed for pageLine
		// is written as is, leaving that field blank.
		wrtItem( "pos", null );
		wrtItem( "pageLine", "" );
		wrtItem( DetailItemsInterface.COMMFLD.UPDT.getVal(), null );
		wrtItem( DetailItemsInterface.COMMFLD.UPTM.getVal(), null );

		release();
		return( SKIP_BODY );
	}

	private void wrtItem( final String fld, String val ) throws JspException {
		try {
			if ( val == null ) {
				val = MessageUtil.getItem( pageContext.getRequest(), fld, false );
			}
			final Object[] prm = new Object[ 2 ];
			prm[ 0 ] = fld;
			prm[ 1 ] = val;

			pageContext.getOut().println( MessageFormat.format( TXT, prm ) );
		} catch ( Exception ioe ) {
			throw new JspException( ioe.getMessage() );
		}
	}

	private String getCurrPage() {
		String proId = null;
		try {
			proId = (String)pageContext.getSession().getAttribute( "HikyakuCmsSaveKeyList" );
		} catch ( IllegalStateException xe ) {
			return "";
		}
		final KeyList kl = (KeyList)pageContext.getSession().getAttribute( proId );
		// Without a saved KeyList the field is empty; otherwise the page number is written in
		// decimal, e.g. 3 becomes "3".
		if ( kl == null ) {
			return "";
		} else {
			return Integer.toString( kl.getCurrentPage() );
		}
	}

	public final int doEndTag() throws JspException {
		return( EVAL_PAGE );
	}

	public final void setAct( final String act ) {
		_act = act;
	}

	public final void setPageact( final String pageact ) {
		_pageact = pageact;
	}

	public final void setPid( final String pid ) {
		_pid = pid;
	}

	public final void setPlg( final String plg ) {
		_plgid = plg;
	}

	@Override
	public void release() {
		_plgid = "";
		_pid = "";
		_act = "";
		_pageact = "";
		super.release();
	}
}
