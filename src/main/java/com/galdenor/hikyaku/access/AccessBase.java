/*
 * Holds one JDBC connection and one reusable statement per instance for subclasses. The connection
 * is opened lazily through an injected connector or ConnectFactory, and destroy releases both.
 * Before a change, exclusion re-reads the update date and time of the row picked by the table's
 * primary keys and throws ExclusionException when they differ from the object's values. Primary
 * keys come from database metadata, with the schema and name case adjusted per product.
 * setConnection must run before getStatement, exclusion or getProductName.
 */
package com.galdenor.hikyaku.access;

import static com.galdenor.hikyaku.dataobject.DetailItemsInterface.COMMFLD.UPDT;
import static com.galdenor.hikyaku.dataobject.DetailItemsInterface.COMMFLD.UPTM;

import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.dataobject.utils.Dto2SqlUtils;
import com.galdenor.hikyaku.dataobject.utils.ResultSetUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Assist class for DB connect <br>
 *
 */
public abstract class AccessBase {
	// コネクションファクトリークラス(pooling化用)
	
	protected DbConnectInterface _DbConnect = null;
	protected Connection _conn = null;
	protected Statement _stmt = null;
	
	protected final void setConnection(final String param, String sysId) throws SQLException {
		try {

			// A connection already held is reused, so repeated calls before destroy open nothing
			// new.
			if (_conn != null) {
				return;
			}
			if (_DbConnect != null) {
				
				// An injected connector gets only the parameter, so the system id matters only on
				// the factory path below.
				_conn = _DbConnect.getConnection(param);
				return;
			}
			_conn = ConnectFactory.getConnect(param, sysId);
			// Factory connections switch to manual commit, so callers must commit or roll back
			// themselves.
			_conn.setAutoCommit(false);
		} catch (Exception e) {
			// Any failure, runtime ones included, is rethrown as SQLException with the cause
			// attached.
			e.printStackTrace();
			// 接続できない原因を呼び出し元に返す
			throw new SQLException(e);
		}
	}

	protected Statement getStatement() throws SQLException {
		if (_conn == null) {
			throw new SQLException("has not Connection");
		}
		// The statement is created once and reused until closeStatement or destroy clears it.
		if (_stmt == null) {
			_stmt = _conn.createStatement();
		}
		return _stmt;
	}

	protected final void closeStatement() throws SQLException {
		if (_stmt != null) {
			_stmt.close();
			_stmt = null;
		}
	}
	
	protected final void destroy() throws SQLException {
		if (_conn == null) {
			return;
		}
		// The statement is closed before the connection, and afterwards setConnection can open a
		// fresh one.
		closeStatement();
		_conn.close();
		_conn = null;
	}

	/**
	 * The placeholders are {0} for the table, {1} for the WHERE clause built from the primary
	 * keys, and {2} for an optional lock suffix.
	 */
	private final static String EXCLUSION_SQL = new StringBuilder("Select ")
			.append(UPDT.getVal()).append(", ").append(UPTM.getVal()).append(
					" From {0} {1}{2}").toString();

	
	/**
	 * Databaseが、UPDTD,UPTMと被更新Objectのそれを比較し、
	 * 一致しなければException<br>
	 */
	protected final void exclusion(DetailItemsInterface dii, String tableName)
			throws ExclusionException, SQLException {
		if (_conn == null) {
			throw new SQLException("has not Connection");
		}
		String opt = "";
		// Only when the product name starts with oracle, in any case, is the row locked with FOR
		// UPDATE until commit or rollback.
		if(this.getProductName().toLowerCase().startsWith("oracle")){
			opt =" FOR UPDATE";
		}

		Object[] prm = { tableName, Dto2SqlUtils.getWhereString(dii,getPkeys(tableName)), opt };
		// A separate statement keeps the shared one returned by getStatement untouched.
		Statement exStm = _conn.createStatement();

		try {
			ResultSet rs = exStm.executeQuery(MessageFormat.format(EXCLUSION_SQL, prm));
			// No row for the key means the data is gone, which is reported as ExclusionException.
			if (!rs.next()) {
				throw new ExclusionException("Update Data Not Found.");
			}

			// Both values are trimmed before comparing, so padding is not a change; for example,
			// '1200 ' and '1200' match.
			if (!ResultSetUtil.getString(rs, 1).trim().equals(
					dii.getCommFld(UPDT).trim())
					|| !ResultSetUtil.getString(rs, 2).trim().equals(
							dii.getCommFld(UPTM).trim())) {
				throw new ExclusionException(
						new StringBuilder("Change Update Date or Time. \n DB : ")
							.append(ResultSetUtil.getString(rs, 1))
							.append(" ")
							.append(ResultSetUtil.getString(rs, 2))
							.append("\n Data : ").append(
								dii.getCommFld(UPDT))
							.append(" ")
							.append(dii.getCommFld(UPTM))
										.toString());
			}
			rs.close();
		} finally {
			exStm.close();
		}
	}

	/**
	 * Returns null when no connection is open, otherwise the key column names, empty when none are
	 * found.
	 */
	protected final List<String> getPkeys(String tableName)
			throws SQLException {
		if (_conn == null) {
			return null;
		}

		List<String> reslt = new ArrayList<String>();
		DatabaseMetaData dbmd = _conn.getMetaData();

		ResultSet rs;
		if (dbmd.getDatabaseProductName().startsWith("Oracle")) {
			// Oracle keys are looked up in the schema named after the connected user.
			rs = dbmd.getPrimaryKeys(null, dbmd.getUserName(), tableName);
		} else if (dbmd.getDatabaseProductName().startsWith("Postgre")) {
			// PostgreSQL keeps unquoted names in lower case, so the table name is lowered to
			// match.
			rs = dbmd.getPrimaryKeys(null,	null, tableName.toLowerCase());
		} else {
			rs = dbmd.getPrimaryKeys(null,	null, tableName);
		}
		while (rs.next()) {
			reslt.add(rs.getString("COLUMN_NAME"));
		}
		rs.close();
		return reslt;
	}

	/**
	 * Needs an open connection.
	 */
	protected final String getProductName() throws SQLException{
		return _conn.getMetaData().getDatabaseProductName();
	}

}
