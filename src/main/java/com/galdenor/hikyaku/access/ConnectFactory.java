/*
 * Builds a JDBC connection from a named DbConnect entry in the system's master XML. The entry's
 * class value names a DbConnectInterface implementation, which is loaded by reflection and given
 * the entry's parameter value. A null or empty key, or an entry without a class, falls back to the
 * Tomcat pooling connector.
 */
package com.galdenor.hikyaku.access;

import com.galdenor.hikyaku.extension.MasterXmlControl;
import com.galdenor.hikyaku.extension.MasterXmlFactory;

import java.sql.Connection;
import java.util.Map;

/**
 * DBコネクション<br>
 */
public final class ConnectFactory {

	private static final String MXTAG = "DbConnect";
	private static final String DCCLASS = "class";
	private static final String PRM = "parameter";
	
	@SuppressWarnings("unchecked")
	public static Connection getConnect(String key,String systemId) throws Exception {

		if (key == null || key.length() == 0) {
			// Without a key the master XML is not read, and the default connector gets a null
			// parameter.
			return getDefault(null);
		}
		
		MasterXmlControl mxs = MasterXmlFactory.newInstance().getMasterXml(systemId);
		Map<String,String> mdt;
				
		try {
				mdt = mxs.getItemValue(MXTAG,key);					// get Connection Parameter from MasterXml

				String cls = mdt.get(DCCLASS);
				
				//Databaseコネクションクラス定義クラスが指定されていない場合デフォルトで接続
				if (cls == null || cls.length() == 0){
					return getDefault(mdt.get(PRM));
				}
				
				// The named class needs a public no-argument constructor for newInstance.
				Class<DbConnectInterface> cl = (Class<DbConnectInterface>) Class.forName(mdt.get(DCCLASS));
				DbConnectInterface dci = cl.newInstance();
				return dci.getConnection(mdt.get(PRM));

		} catch (IllegalArgumentException xe) {
			xe.printStackTrace();
			throw xe;
		}
	}

	//HikyakuデフォルトDbコネクション取得
	private static Connection getDefault(String prm) throws Exception {

		DbConnectInterface dci = new TomcatPooling();
		return dci.getConnection(prm);
	}
}
