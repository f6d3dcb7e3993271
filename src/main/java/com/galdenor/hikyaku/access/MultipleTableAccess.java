package com.galdenor.hikyaku.access;

import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.dataobject.utils.Dto2SqlUtils;

import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;

/**
 * Multiple SQL in a Transaction. <br>
 * Multiple SQL exclusion process to a specific physical class <br>
 * 
 */
public class MultipleTableAccess extends MultipleAccessBase {

	protected String connectionParameter = null;
	
	private boolean _debug = false;
	
	private static final String CLNM = "*** MultipleTableAccess : ";

	private static final String UPD_SQL = "UPDATE {0} {1} {2}"; 

	private static final String IST_SQL = "INSERT INTO {0} ({1}) VALUES({2})"; 

	private static final String DEL_SQL = "DELETE FROM {0} {1}"; 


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
	 * At the time of DB data registration, a method will be called 
	 * Entity Object set will be applied to the registered items<br>
	 * 指定テーブルに対して、引数のPKEYFLD@Entity指定以外のInsertを行う<br>
	 * 追加処理が不要な場合や、他の処理はオーバーライドして修正のこと<br> 
	 * 
	 * @param tblName Target table name
	 * @param dii Entity Object
	 * @throws SQLException
	 */
	public void regist(String tblName,DetailItemsInterface dii) throws SQLException {
		super.setConnection(connectionParameter,dii.getSysId());
		Statement stm = super.getStatement();
		Object[] prm = { tblName, Dto2SqlUtils.getInsertItemWithExclusion(dii),
				Dto2SqlUtils.getInsertValueWithExclusion(dii) };
		String sqlStm = MessageFormat.format(IST_SQL, prm);
		this.debugOut(" (regist) ", sqlStm);

		try {
			stm.executeUpdate(sqlStm);
		} finally {
			stm.close();
		}

	}

	/**
	 * At the time of DB data update, be called
	 * Entity Object set will be applied to the registered items<br>
	 * 指定テーブルに対して、引数のPKEYFLD@Entity指定以外の属性を
	 * PKEYFLD@Entity指定の属性を検索KeyにUPDATEを行う<br>
	 *　更新処理が不要な場合や、他の処理はオーバーライドして修正のこと<br> 
	 *  
	 * @param tblName Target table name
	 * @param dii Entity Object
	 * @throws ExclusionException,SQLException
	 */
	public void update(String tblName,DetailItemsInterface dii) throws ExclusionException,
			SQLException {
		updateExec(tblName,dii, true);
	}

	/**
	 * At the time of DB data update, be called
	 * Entity Object set will be applied to the registered items<br>
	 * 指定テーブルに対して、引数のPKEYFLD@Entity指定以外の属性を
	 * PKEYFLD@Entity指定の属性を検索KeyにUPDATEを行う<br>
	 * 但し、更新前の排他チェックを行わない<br>
	 *　更新処理が不要な場合や、他の処理はオーバーライドして修正のこと<br> 
	 * @param tblName Target table name
	 * @param dii Entity Object
	 * @throws SQLException
	 */
	public void updateNoExclusion(String tblName,DetailItemsInterface dii) throws SQLException {
		try {
			updateExec(tblName,dii, false);
		} catch (ExclusionException e) {
			// 排他チェックしない為ありえない
		}

	}

	private void updateExec(String tableName,DetailItemsInterface dii, boolean excl)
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

		} finally {
			stm.close();
		}
	}

	/**
	 * At the time of DB data delete, be called
	 * Entity Object set will be applied to the registered items<br>
	 * 指定テーブルに対して、引数のPKEYFLD@Entity指定の属性を
	 * PKEYFLD@Entity指定の属性を検索KeyにDELETEを行う<br>
	 * 削除処理が不要な場合や、他の処理はオーバーライドして修正のこと<br> 
	 * @param tblName Target table name
	 * @param dii Entity Object
	 * @throws ExclusionException,SQLException
	 */	
	public void delete(String tblName,DetailItemsInterface dii) throws ExclusionException,
			SQLException {
		deleteExec(tblName,dii, true);
	}

	/**
	 * At the time of DB data delete, be called
	 * Entity Object set will be applied to the registered items<br>
	 * 指定テーブルに対して、引数のPKEYFLD@Entity指定の属性を
	 * PKEYFLD@Entity指定の属性を検索KeyにDELETEを行う<br>
	 * 但し、更新前の排他チェックを行わない<br>
	 *　更新処理が不要な場合や、他の処理はオーバーライドして修正のこと<br> 
	 * @param tblName Target table name
	 * @param dii Entity Object
	 * @throws SQLException
	 */	
	public void deleteNoExclusion(String tblName,DetailItemsInterface dii) throws SQLException {
		try {
			deleteExec(tblName,dii, false);
		} catch (ExclusionException e) {
			// 排他チェックしない為ありえない
		}

	}

	private void deleteExec(String tableName,DetailItemsInterface dii, boolean excl)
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
		} finally {
			stm.close();
		}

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
