package com.galdenor.hikyaku.access;

import com.galdenor.hikyaku.dataobject.PreparedItems;
import com.galdenor.hikyaku.dataobject.utils.PreparedSqlUtil;
import com.galdenor.hikyaku.dataobject.utils.ResultSetUtil;

import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PreparedSqlAccess : Execute preparedSql <br>
 * 
 */
public abstract class PreparedSqlAccess extends AccessBase {
	
	protected String connectionParameter = null;
	protected boolean _debug = false;

	/**
	 * Select process using prepared statement and IN statement The array of SQL
	 * statement referenced by the SQL queries on a per line basis is terminated
	 * in the specified delimiter(delLine:PreparedItems object)<br>
	 * Retrieves execute the SELECT statement method to ensure that enough memory
	 * Retrieve kgets in the specified character <br>
	 * <br>
	 * SQL文の配列参照SQLクエリを１行あたりの指定された区切り文字で終端する<br>
	 * (delLine:PreparedItems object)<br>
	 * SELECT文を実行Retrieveから、メモリ足りるようにRetrieveの取得 指定文字配列に戻す <br>
	 * 
	 * 引数未指定の場合はデフォルトのリソースを使用(PreparedSqlUtil#getResource())<br>
	 * 
	 * @param pi PreparedItems object
	 * 
	 * @return PreparedItems object
	 * @throws IOException
	 * @throws SQLException
	 */
	protected final PreparedItems find(PreparedItems pi) throws IOException, SQLException {
		InputStream is = PreparedSqlUtil.getResource();
		return this.find(pi, is);
	}
	
	/**
	 * Select process using prepared statement and IN statement The array of SQL
	 * statement referenced by the SQL queries on a per line basis is terminated
	 * in the specified delimiter(delLine:PreparedItems object)<br>
	 * Retrieves execute the SELECT statement method to ensure that enough memory
	 * Retrieve kgets in the specified character <br>
	 * <br>
	 * SQL文の配列参照SQLクエリを１行あたりの指定された区切り文字で終端する<br>
	 * (delLine:PreparedItems object)<br>
	 * SELECT文を実行Retrieveから、メモリ足りるようにRetrieveの取得 指定文字配列に戻す <br>
	 * 
	 * @param pi PreparedItems object
	 * @param path FilePath
	 * @return PreparedItems object
	 * @throws IOException
	 * @throws SQLException
	 */
	protected final PreparedItems find(PreparedItems pi, String path) throws IOException, SQLException {
		InputStream is = PreparedSqlUtil.getResource(path);
		return this.find(pi, is);
	}
	
	private PreparedItems find(PreparedItems pi, InputStream is) throws IOException, SQLException {
		
		String abssql = PreparedSqlUtil.getSql(is,pi.getDelLine());
		debugOut(abssql,pi.getParam());
		
		List<String> kl = PreparedSqlUtil.getKeyName(abssql);
		
		String sql = PreparedSqlUtil.cnvINParm(abssql);
		super.setConnection(connectionParameter,pi.getSysId());
		
		try {
			// SQL準備
			PreparedStatement ps = _conn.prepareStatement(sql);
			ResultSetMetaData rsm = ps.getMetaData();
		
			for (int i = 1; i <= rsm.getColumnCount(); i++) {
				pi.addRetFld(rsm.getColumnName(i).toUpperCase());
			}

			for (Map<String, ?> elm : pi.getParam()) {
				ps = this.setIN(ps, kl, elm);

				ResultSet rs = ps.executeQuery();

				while (rs.next()) {
					Map<String, String> ret = new HashMap<String, String>();
					for (String fld : pi.getRetFld()) {
						ret.put(fld, ResultSetUtil.getString(rs, fld));
					}

					pi.addRetVal(ret);
				}
			}
			
			return pi;
		} finally {
			super.destroy();
		}
	}
	
	/**
	 * Update process using prepared statement and IN statement The array of SQL
	 * statement referenced by the SQL queries on a per line basis is terminated
	 * in the specified delimiter(delLine:PreparedItems object)<br>
	 * <br>
	 * SQL文の配列参照SQLクエリを１行あたりの指定された区切り文字で終端する<br>
	 * (delLine:PreparedItems object)<br>
	 * 
	 * @param pi PreparedItems object
	 * @throws IOException
	 * @throws SQLException
	 */
	protected final void update(PreparedItems pi) throws IOException, SQLException {
		InputStream is = PreparedSqlUtil.getResource();
		this.update(pi, is);
	}

	/**
	 * Update process using prepared statement and IN statement The array of SQL
	 * statement referenced by the SQL queries on a per line basis is terminated
	 * in the specified delimiter(delLine:PreparedItems object)<br>
	 * <br>
	 * SQL文の配列参照SQLクエリを１行あたりの指定された区切り文字で終端する<br>
	 * (delLine:PreparedItems object)<br>
	 * 
	 * @param pi PreparedItems object
	 * @param path FilePath
	 * @throws IOException
	 * @throws SQLException
	 */
	protected final void update(PreparedItems pi, String path) throws IOException, SQLException {
		InputStream is = PreparedSqlUtil.getResource(path);
		this.update(pi, is);
	}

	private void update(PreparedItems pi, InputStream is) throws IOException, SQLException {
		String abssql = PreparedSqlUtil.getSql(is, pi.getDelLine());
		debugOut(abssql,pi.getParam());

		List<String> kl = PreparedSqlUtil.getKeyName(abssql);
		String sql = PreparedSqlUtil.cnvINParm(abssql);

		super.setConnection(connectionParameter,pi.getSysId());

		try {
			PreparedStatement ps = _conn.prepareStatement(sql);
		
			for (Map<String, ?> elm : pi.getParam()) {
				ps = this.setIN(ps, kl, elm);
				ps.executeUpdate();
			}
			_conn.commit();
		} catch (SQLException xe) {
			_conn.rollback();
			throw xe;
		} finally {
			super.destroy();
		}

	}

	private PreparedStatement setIN(PreparedStatement ps, List<String> kys,
			Map<String, ?> vals) throws SQLException {

		int p = 0;
		for (String elm : kys) {
			p++;
			ps.setObject(p, vals.get(elm));
		}

		return ps;
	}

	private void debugOut(CharSequence msg,List<Map<String,?>> vals){
		if(!_debug){ return; }
		
		System.out.print("*** ");
		System.out.print(this.getClass().getSimpleName());
		System.out.print(" : ");
		System.out.println(msg.toString());
		System.out.println(vals);
	}
	
	public final void setDebug() {
		_debug = true;
	}
	
	public final void setConnectionParameter(String connectionParameter) {
		this.connectionParameter = connectionParameter;
	}
}
