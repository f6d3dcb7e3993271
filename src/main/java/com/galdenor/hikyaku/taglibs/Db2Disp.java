/*
 * Looks up a display value for an item's current value in a database table and writes it
 * HTML-filtered to the page. doStartTag resolves the item value with getItemVal and gets a
 * connection from ConnectFactory using the dbkey and pid attributes. It takes the key and display
 * columns from the attributes or from table metadata, builds a one-parameter select with
 * createSql, and runs it in getDbValue. The connection is closed in finally through disConn, and
 * doEndTag clears every attribute.
 */
package com.galdenor.hikyaku.taglibs;

import com.galdenor.hikyaku.access.ConnectFactory;
import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.KeyList;
import com.galdenor.hikyaku.util.ComUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class Db2Disp extends TagSupport {
	private static final long serialVersionUID = 295682181614357598L;
	private String		_item = null;			// 対象item
	private String		_table = null;			// 表示対象テーブル
	private String		_keyColumn = null;
	private String		_dispColumn = null;
	/**
	 * Extra SQL condition text, appended after " AND " to the where clause.
	 */
	private String		_cond = null;
	private String		_pid = null;
	private String		_dbkey = null; 

	/**
	 * コンストラクタ。<br>
	 * <br>
	 */
	public Db2Disp()
	{}

	/**
	 * itemの値をキーにテーブルから取得した表示値を出力する。<br>
	 * <br>
	 */
	@Override
	public int doStartTag() throws JspException {
		if ( _item == null ) {
			return( SKIP_BODY );
		}
		final String val = getItemVal();
		// With no value for the item, nothing is written and no connection is opened.
		if ( val == null || val.length() == 0 ) {
			return( SKIP_BODY );
		}

		Connection conn = null;
		try {
			conn = ConnectFactory.getConnect( _dbkey, _pid );
			String knm = getKeyFld( conn );
			final String fld = getNameFld( conn );
			// Metadata may find no primary key, or no column ending in "NAME"; either way nothing
			// is written.
			if ( knm == null || fld == null ) {
				return(  SKIP_BODY );
			}

			// An unmatched key writes an empty line, because getDbValue returns "".
			pageContext.getOut().println( ComUtils.filter( getDbValue( conn, createSql( knm, fld ), val ) ) );
		} catch ( Exception e ) {
			e.printStackTrace();
			throw new JspException( e );
		} finally {
			disConn( conn );
		}

		return( SKIP_BODY );
	}

	/**
	 * リクエストからitem格納値を取得する。<br>
	 * 
	 * <br>
	 * @return item値
	 */
	private String getItemVal() {
		final ServletRequest sr = pageContext.getRequest();
		final CommonMessage cmm = (CommonMessage)sr.getAttribute( "com.galdenor.hikyaku.CommMessage" );
		String val = null;

		if ( cmm != null ) {
			// The response value is used only under NORMAL status, so after an error the value the
			// user sent in the request is shown instead.
			if ( cmm.getErrorStatus() == CommonMessage.STATUS.NORMAL ) {
				val = cmm.getResMsg( _item );
			}
			if ( val == null || val.equals( "" ) ) {
				val = cmm.getReq( _item );
			}
		}

		// Last fallback: the session attribute "HikyakuCmsSaveKeyList" holds the name of another
		// session attribute whose KeyList supplies the item's retrieve value. The result can still
		// be null.
		if ( val == null || val.equals( "" ) ) {
			final String proId = (String)pageContext.getSession().getAttribute( "HikyakuCmsSaveKeyList" );
			final KeyList kl = (KeyList)pageContext.getSession().getAttribute( proId );
			if ( kl != null ) {
				val = kl.getRetrieve( _item );
			}
		}

		return val;
	}

	private String getKeyFld( final Connection conn ) throws Exception {
		if ( _keyColumn != null ) {
			return( _keyColumn );
		}

		final DatabaseMetaData dbmd = conn.getMetaData();
		ResultSet rs = null;
		// For Oracle the connected user name is passed as the schema, so keys are looked up in
		// that user's schema; other databases search without a schema filter.
		if ( dbmd.getDatabaseProductName().startsWith( "Oracle" ) ) {
			rs = dbmd.getPrimaryKeys( null, dbmd.getUserName(), _table );
		} else {
			rs = dbmd.getPrimaryKeys( null, null, _table );
		}
		String ret = null;
		// Only the first key column returned is used, so with a composite primary key the lookup
		// matches on one of its columns.
		if ( rs.next() ) {
			ret = rs.getString( "COLUMN_NAME" );
		}
		rs.close();

		return ret;
	}

	private String getNameFld( final Connection conn ) throws Exception {
		if ( _dispColumn != null ) {
			return( _dispColumn );
		}

		final DatabaseMetaData dbmd = conn.getMetaData();
		ResultSet rs = null;
		if ( dbmd.getDatabaseProductName().startsWith( "Oracle" ) ) {
			rs = dbmd.getColumns( null, dbmd.getUserName(), _table, "%" );
		} else {
			rs = dbmd.getColumns( null, null, _table, "%" );
		}
		String ret = null;
		// Stops at the first column whose name ends with "NAME", matching case-sensitively; e.g.
		// columns USER_ID, USER_NAME, KANA_NAME give USER_NAME.
		while( rs.next() && ret == null ) {
			if ( rs.getString( "COLUMN_NAME" ).endsWith( "NAME" ) ) {
				ret = rs.getString( "COLUMN_NAME" );
			}
		}
		rs.close();

		return ret;
	}

	/**
	 * e.g. table M_USER, key USER_ID, column USER_NAME and cond "DEL_FLG='0'" give "select
	 * USER_NAME from M_USER where USER_ID = ? AND DEL_FLG='0'".
	 */
	private String createSql( final String kfld, final String column ) {
		final StringBuilder sb = new StringBuilder();

		sb.append( "select " );
		sb.append( column );
		sb.append( " from " );
		sb.append( _table );
		sb.append( " where " );
		sb.append( kfld );
		sb.append( " = ?" );
		if ( _cond != null && _cond.length() > 0 ) {
			sb.append( " AND " );
			sb.append( _cond );
		}
		return sb.toString();
	}

	private String getDbValue( final Connection conn, final String sql, final String kval ) throws Exception {
		final PreparedStatement stm = conn.prepareStatement( sql );
		String ret = "";
		try {
			// The item value is bound as the single parameter, and only the first column of the
			// first row is returned.
			stm.setString( 1, kval );
			final ResultSet rs = stm.executeQuery();
			if ( rs.next() ) {
				ret = rs.getString( 1 );
			} else {
				System.err.println( "### Db2Disp NotFound SQL is " + sql );
			}
		} finally {
			// Under JDBC, closing the statement also closes its result set.
			stm.close();
		}

		return ret;
	}

	/**
	 * Close failures are printed and swallowed, so they cannot replace an exception already thrown
	 * from doStartTag.
	 */
	private void disConn( Connection conn ) {
		if ( conn == null ) {
			return;
		}
		try {
			conn.close();
		} catch ( Exception xe ) {
			xe.printStackTrace();
		}
		conn = null;
	}

	@Override
	public final int doEndTag() throws JspException {
		release();
		return( EVAL_PAGE );
	}

	
	@Override
	public void release() {
		_item = null;
		_table = null;
		_keyColumn = null;
		_dispColumn = null;
		_cond = null;
		_pid = null;
		_dbkey = null;
		super.release();
	}

	public final void setCond( final String cond ) {
		_cond = cond;
	}
	
	public final void setDispColumn( final String dispColumn ) {
		_dispColumn = dispColumn;
	}

	public final void setItem( final String item ) {
		_item = item;
	}

	public final void setKeyColumn( final String keyColumn ) {
		_keyColumn = keyColumn;
	}

	public final void setTable( final String table ) {
		_table = table;
	}

	public void setPid( final String pid ) {
		_pid = pid;
	}

	public void setDbkey( final String dbkey ) {
		_dbkey = dbkey;
	}
}
