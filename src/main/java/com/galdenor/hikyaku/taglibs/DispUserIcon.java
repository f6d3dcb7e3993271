/*
 * Writes an img tag for a user's icon at control/usericon/<uid>.<icon>, or the placeholder
 * _who_.gif when no icon extension is known. When no uid attribute is given, the logged-in user's
 * id and icon come from the UserDto in the session; an optional name attribute and extra attribute
 * text are added. Fields start as "", and release restores those defaults after each output.
 */
package com.galdenor.hikyaku.taglibs;

import com.galdenor.hikyaku.security.dto.UserDto;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class DispUserIcon extends TagSupport {
	private static final long serialVersionUID = 2523862079191857382L;
	private String		_uid = "";
	private String		_icon = "";
	private String		_name = "";
	private String		_atr = "";

	/**
	 * {1} is either empty or a name attribute, and {2} is either empty or the extra attributes;
	 * each carries its own leading space.
	 */
	private final String TXT = 
		"           <img src=\"{0}\" alt=\"User Icon\" width=\"24px\" height=\"24px\"{1}{2}>";
	private final String DMY_ICON = "_who_.gif";

	public int doStartTag() throws JspException {
		// userIdがない場合はログイン中のユーザー
		if ( _uid.length() == 0 ) {
			final UserDto ud = (UserDto)pageContext.getSession().getAttribute( "LogInCheck.UserInf" );
			// Id and icon are replaced from the session only when no uid is given; with no
			// logged-in user both stay as they were.
			if ( ud != null ) {
				_uid = ud.getItemValue( UserDto.USER_ID );
				_icon = ud.getItemValue( UserDto.ICON_UMU );
			}
		}

		final StringBuilder sb = new StringBuilder();
		sb.append( "control/usericon/" );
		// e.g. uid "u01" and icon "png" give control/usericon/u01.png; an empty icon gives
		// control/usericon/_who_.gif.
		if ( _icon.length() > 0 ) {
			sb.append( _uid );
			sb.append( "." );
			sb.append( _icon );
		} else {			sb.append( DMY_ICON );}

		String nm = "";
		if ( _name.length() > 0 ) {
			final StringBuilder sb2 = new StringBuilder();
			sb2.append( " name=\"" ); 
			sb2.append( _name );
			sb2.append( "\"" );
			nm = sb2.toString();
		}

		wrtItem( sb.toString(), nm, _atr );

		// Clears the attributes right after output, before doEndTag runs.
		release();
		return( SKIP_BODY );
	}

	private void wrtItem( final String fld, final String nm, String val ) throws JspException {
		try {
			// The leading space keeps the extra attribute text from running into the preceding
			// attribute.
			if ( val != null && val.length() > 0 ) {
				val = new StringBuilder( " " ).append( val ).toString();
			}
			final Object[] prm = new Object[ 3 ];
			prm[ 0 ] = fld;
			prm[ 1 ] = nm;
			prm[ 2 ] = val;

			pageContext.getOut().println( MessageFormat.format( TXT, prm ) );
		} catch ( Exception ioe ) {
			throw new JspException( ioe.getMessage() );
		}
	}

	public final int doEndTag() throws JspException {
		return( EVAL_PAGE );
	}

	public void setUid( final String uid ) {
		_uid = uid;
	}

	public void setIcon( final String icon ) {
		_icon = icon;
	}

	public void setName( final String name ) {
		_name = name;
	}

	public void setAtr( final String atr ) {
		_atr = atr;
	}

	@Override
	public void release() {
		_uid = "";
		_icon = "";
		_name = "";
		_atr = "";
		super.release();
	}
}
