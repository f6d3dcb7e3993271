package com.galdenor.hikyaku.access;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Assist class for DB connect<br>
 * Multiple SQL in a Transaction.<br>
 * Multiple SQL exclusion process to a specific physical class<br>
 */
public abstract class MultipleAccessBase extends AccessBase {

	@Override
	protected Statement getStatement() throws SQLException {
		if (_conn == null) {
			throw new SQLException("has not Connection");
		}
		_stmt = null;
		return _conn.createStatement();
	}
	
	/**
	 * Commit to the Transaction.<br>
	 * @throws SQLException
	 */
	public final void commit() throws SQLException {
		if (_conn == null) {
			return;
		}
		_conn.commit();
		super.destroy();
	}

	/**
	 * Rollback  to the Transaction.<br>
	 * @throws SQLException
	 */
	public final void rollBack() throws SQLException {
		if (_conn == null) {
			return;
		}
		_conn.rollback();
		super.destroy();
	}

}
