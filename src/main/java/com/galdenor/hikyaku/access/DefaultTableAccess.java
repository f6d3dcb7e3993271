package com.galdenor.hikyaku.access;

import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.dataobject.RetrieveKeysInterface;
import com.galdenor.hikyaku.dataobject.utils.Dto2SqlUtils;
import com.galdenor.hikyaku.dataobject.utils.ResultSetUtil;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * DefaultTableAccess : accessor for table
 * 
 */
public class DefaultTableAccess extends AccessBase {

	protected String tableName = null;
	
	protected String connectionParameter = null;
	
	private boolean _debug = false;
	
	private static final String CLNM = "*** DefaultTableAccess : ";

	private static final String SEL_SQL = "SELECT {0} FROM {1} {2}";

	private static final String UPD_SQL = "UPDATE {0} {1} {2}"; 

	private static final String IST_SQL = "INSERT INTO {0} ({1}) VALUES({2})"; 

	private static final String DEL_SQL = "DELETE FROM {0} {1}"; 

	/**
	 * Setter of Table Name
	 * 
	 * @param tblName Table Name
	 */
	public final void setTableName(String tblName) {
		tableName = tblName;
	}

	/**
	 * Setter of Connection Parameter<br>
	 * key for the data to get the actual parameters from MasterXml
	 * 
	 * @param connPrm Setter of Connection Parameter
	 */
	public final void setConnectionParameter(String connPrm){
		connectionParameter = connPrm;
	}

	/**
	 * A method calls at the time of DB registered data acquisition
	 * Primary Key is set to Item of DetailItems type argument<br>
	 * 指定テーブルに対して、引数のPKEYFLD@Entity指定の属性を検索KeyにSELECTを行う<br>
	 * SELECT処理が不要な場合や、他の条件での検索はオーバーライドして修正のこと<br> 
	 * 
	 * @param dii Entity Object
	 * @return Entity Object　(DBやinput内容をEntity Objectに設定したもの)
	 * @throws SQLException
	 */
	public DetailItemsInterface findByPrimaryKey(DetailItemsInterface dii) throws SQLException {
		super.setConnection(connectionParameter,dii.getSysId());
		Statement stm = super.getStatement();
		Object[] prm = { Dto2SqlUtils.getSelectItemsWithExclusion(dii), tableName, Dto2SqlUtils.getWhereString(dii,super.getPkeys(tableName)) };
		String sqlStm = MessageFormat.format(SEL_SQL, prm);
		this.debugOut(" (findByPrimaryKey) ", sqlStm);
		
		try {
			ResultSet rs = stm.executeQuery(sqlStm);
			dii.setNotFound();
			if (rs.next()) {
				dii.clearNotFound();
				ResultSetUtil.setExclusion(rs, dii);
				ResultSetUtil.setValues(rs, dii);
			}
			rs.close();
		} finally {
			super.destroy();
		}
		return dii;
	}
	
	/**
	 * At the time of DB data registration, a method will be called
	 * Entity Object set will be applied to the registered items<br>
	 * 指定テーブルに対して、引数のPKEYFLD@Entity指定以外のInsertを行う<br>
	 * 追加処理が不要な場合や、他の処理はオーバーライドして修正のこと<br> 
	 * 
	 * @param dii Entity Object
	 * @throws SQLException
	 */
	public void regist(DetailItemsInterface dii) throws SQLException {
		super.setConnection(connectionParameter,dii.getSysId());
		Statement stm = super.getStatement();
		Object[] prm = { tableName, Dto2SqlUtils.getInsertItemWithExclusion(dii),
				Dto2SqlUtils.getInsertValueWithExclusion(dii) };
		String sqlStm = MessageFormat.format(IST_SQL, prm);
		this.debugOut(" (regist) ", sqlStm);

		try {
			stm.executeUpdate(sqlStm);
			_conn.commit();
		} finally {	super.destroy(); }

	}
	
	/**
	 * At the time of DB data update, be called
	 * Entity Object set will be applied to the registered items<br>
	 * 指定テーブルに対して、引数のPKEYFLD@Entity指定以外の属性を
	 * PKEYFLD@Entity指定の属性を検索KeyにUPDATEを行う<br>
	 *　更新処理が不要な場合や、他の処理はオーバーライドして修正のこと<br> 
	 *  
	 * @param dii Entity Object
	 * @throws ExclusionException,SQLException
	 */
	
	public void update(DetailItemsInterface dii) throws ExclusionException,
			SQLException {
		updateExec(dii, true);
	}

	/**
	 * At the time of DB data update, be called
	 * Entity Object set will be applied to the registered items<br>
	 * 指定テーブルに対して、引数のPKEYFLD@Entity指定以外の属性を
	 * PKEYFLD@Entity指定の属性を検索KeyにUPDATEを行う<br>
	 * 但し、更新前の排他チェックを行わない<br>
	 *　更新処理が不要な場合や、他の処理はオーバーライドして修正のこと<br> 
	 * @param dii Entity Object
	 * @throws SQLException
	 */
	public void updateNoExclusion(DetailItemsInterface dii) throws SQLException {
		try {
			updateExec(dii, false);
		} catch (ExclusionException e) {
			// 排他チェックしない為ありえない
		}

	}

	private void updateExec(DetailItemsInterface dii, boolean excl)
			throws ExclusionException, SQLException {
		super.setConnection(connectionParameter,dii.getSysId());
		Statement stm = super.getStatement();

		try {
			if (excl) {
				super.exclusion(dii, tableName);
			}
			Object[] prm = { tableName, Dto2SqlUtils.getUpdateItemsWithExclusion(dii),
					Dto2SqlUtils.getWhereString(dii, super.getPkeys(tableName)) };
			String sqlStm = MessageFormat.format(UPD_SQL, prm);
			this.debugOut(" (update) ", sqlStm);

			stm.executeUpdate(sqlStm);
			_conn.commit();
		
		} catch (ExclusionException | SQLException xe) {
			// 排他エラー・更新失敗時はロックと未確定の更新を戻してから閉じる
			_conn.rollback();
			throw xe;
		} finally {	super.destroy(); }
	}

	
	/**
	 * At the time of DB data delete, be called
	 * Entity Object set will be applied to the registered items<br>
	 * 指定テーブルに対して、引数のPKEYFLD@Entity指定の属性を
	 * PKEYFLD@Entity指定の属性を検索KeyにDELETEを行う<br>
	 * 削除処理が不要な場合や、他の処理はオーバーライドして修正のこと<br> 
	 * @param dii Entity Object
	 * @throws ExclusionException,SQLException
	 */	
	public void delete(DetailItemsInterface dii) throws ExclusionException,
			SQLException {
		deleteExec(dii, true);
	}

	/**
	 * At the time of DB data delete, be called
	 * Entity Object set will be applied to the registered items<br>
	 * 指定テーブルに対して、引数のPKEYFLD@Entity指定の属性を
	 * PKEYFLD@Entity指定の属性を検索KeyにDELETEを行う<br>
	 * 但し、更新前の排他チェックを行わない<br>
	 *　更新処理が不要な場合や、他の処理はオーバーライドして修正のこと<br> 
	 * @param dii Entity Object
	 * @throws SQLException
	 */	
	public void deleteNoExclusion(DetailItemsInterface dii) throws SQLException {
		try {
			deleteExec(dii, false);
		} catch (ExclusionException e) {
			// 排他チェックしない為ありえない
		}

	}

	private void deleteExec(DetailItemsInterface dii, boolean excl)
			throws ExclusionException, SQLException {
		super.setConnection(connectionParameter,dii.getSysId());
		Statement stm = super.getStatement();
		try {
			if (excl) {
				super.exclusion(dii, tableName);
			}
			Object[] prm = { tableName, Dto2SqlUtils.getWhereString(dii, super.getPkeys(tableName)) };
			String sqlStm = MessageFormat.format(DEL_SQL, prm);
			this.debugOut(" (delete) ", sqlStm);

			stm.executeUpdate(sqlStm);
			_conn.commit();
		} catch (ExclusionException | SQLException xe) {
			// 排他エラー・削除失敗時はロックと未確定の削除を戻してから閉じる
			_conn.rollback();
			throw xe;
		} finally {	super.destroy();}

	}

	
	/**
	 * Search method<br>
	 * execute select by set RetrieveKeys object
	 * 指定テーブルに対して、引数のPKEYFLD@Entity指定の属性を検索KeyにSELECTを行う<br>
	 * 他の処理はオーバーライドして修正のこと<br>
	 * 
	 * @param rki 検索用DTO
	 * @return RetrieveKeysInterface RetrieveKeysInterface object
	 * @throws SQLException
	 */
		public RetrieveKeysInterface find(RetrieveKeysInterface rki) throws SQLException {
			super.setConnection(connectionParameter,rki.getSysId());
			Object[] prm = { Dto2SqlUtils.getSelectItems(rki,
					super.getPkeys(tableName)), tableName, Dto2SqlUtils.getWhereString(rki) };
			String sqlStm = MessageFormat.format(SEL_SQL, prm);
			this.debugOut(" (find) ", sqlStm);
			
			try {
				Statement stm = super.getStatement();
				ResultSet rs = stm.executeQuery(sqlStm);
				ResultSetMetaData rsm = rs.getMetaData();
				List<String> fld = new ArrayList<String>();

				for (int i = 1; i <= rsm.getColumnCount(); i++) {
					fld.add(rsm.getColumnName(i).toUpperCase());
				}

				rki.setPkeyFld(fld);

				while (rs.next()) {
					List<String> key = new ArrayList<String>();
					for (int i = 1; i <= rsm.getColumnCount(); i++) {
						key.add(ResultSetUtil.getString(rs, i));
					}
					rki.addKey(key);
				}

				return rki;

			} finally {	super.destroy();}
		}
	
		public final void setDebug() {
			_debug = true;
		}
		
		private void debugOut(String methodName,CharSequence msg){
			if(!_debug){ return; }
			
			System.out.print(CLNM);
			System.out.print(methodName);
			System.out.println(msg.toString());
		}
}
