package com.galdenor.hikyaku.dataobject;

import java.util.Collection;
import java.util.Set;

public interface DetailItemsInterface {

	public static enum COMMFLD{
		/**
		 * Each constant carries the string returned by getVal; setCommFld and getCommFld key on
		 * the constant itself.
		 */
		UPDT("UPD_DATE"),UPTM("UPD_TIME"),UUSR("UPD_USER"),UPGM("UPD_PGM"),DEL("DEL_FLG");
		private final String _val;
		
		COMMFLD(String val){
			_val=val;
		}
		public String getVal(){
			return _val;
		}
	};
	public static enum USE_FLG{
		/**
		 * DetailItemsBase.setCommFld keeps only these two strings for DEL and stores any other
		 * value as "1".
		 */
		USE("0"),DEL("1");
		private final String _val;
		
		USE_FLG(String v){
			_val=v;
		}
		
		public String getVal(){
			return _val;
		}
	};

	/**
	 * データベースからデータを読み込む際の出力対象フィールドの設定。
	 * @param item フィールド識別子。<br />
	 * フィールド識別子とは、本インタフェースの実装クラスに設定される出力対象行を特定するための数値。
	 * @throws IllegalArgumentException　識別子エラー。
	 */
	public void setRequestItem(int item) throws IllegalArgumentException;

	/**
	 * データベースからデータを読み込む際の出力対象フィールドの取消し。
	 * @param item フィールド識別子。<br />
	 * フィールド識別子とは、本インタフェースの実装クラスに設定される出力対象行を特定するための数値。
	 * @throws IllegalArgumentException　識別子エラー。
	 */
	public void clearRequest(int item) throws IllegalArgumentException;

	/**
	 * データベースからデータを読み込む際の出力対象フィールドの全対象化。
	 */
	public void setAllRequest();

	/**
	 * データオブジェクトのフィールドの数。
	 * @return フィールド数
	 */
	public int getItemCount();

	/**
	 * These are the identifiers registered from the implementing class's public int fields.
	 */
	public Set<Integer> getItemNoList();

	public Collection<String> getFieldNameList();

	/**
	 * データベースからデータを読み込む際の出力対象フィールドの確認。
	 * @param item フィールド識別子。<br />
	 * フィールド識別子とは、本インタフェースの実装クラスに設定される出力対象行を特定するための数値。
	 * @return 対象指定の有無
	 */
	public boolean isRequestItem(int item);

	/**
	 * フィールドとして主キーかを確認する。
	 * @param item フィールド識別子。<br />
	 * フィールド識別子とは、本インタフェースの実装クラスに設定される出力対象行を特定するための数値。
	 * @return 対象指定の有無
	 */
	public boolean isKeyFld(int item);

	/**
	 * データベースとのデータ授受の際のデータ保持
	 * @param item フィールド識別子。<br />
	 * フィールド識別子とは、本インタフェースの実装クラスに設定される出力対象行を特定するための数値。
	 * @throws IllegalArgumentException　識別子エラー。
	 */
	public void setItemValue(int item,String val) throws IllegalArgumentException;

	/**
	 * データベースとのデータ授受の際のデータ保持
	 * @param fld フィールド名。<br />
	 * フィールド名を指定し、そのフィールドの値を設定する。
	 */
	public void setFldValue(String fld,String val);

	/**
	 * データベースとのデータ授受の際のデータ読込み
	 * @param item フィールド識別子。<br />
	 * @throws IllegalArgumentException　識別子エラー。
	 * @return フィールドの値
	 * フィールド識別子とは、本インタフェースの実装クラスに設定される出力対象行を特定するための数値。
	 */
	public String getItemValue(int item) throws IllegalArgumentException;

	/**
	 * データベースとのデータ授受の際のデータ読込み
	 * @param fld フィールド名。<br />
	 * フィールド名を指定し、そのフィールドの値を取得する。
	 */
	public String getFldValue(String fld);

	/**
	 * The flag is independent of field values and stays set until clearNotFound.
	 */
	public void setNotFound();
	public boolean isNotFound();
	public void clearNotFound();

	/**
	 * 各テーブル共通項目の設定。
	 */
	public void setCommFld(COMMFLD fld,String val);

	/**
	 * 各テーブル共通項目の取得。
	 */
	public String getCommFld(COMMFLD fld);

	/**
	 * データオブジェクトのフィールド名出力。
	 * @return フィールド名
	 */
	public String getField(int pos);

	/**
	 * DetailItemsBase returns its own array, or null when no key fields are set.
	 */
	public int[] getKeyFlds();

	/**
	 * 固定条件の取得。
	 * @return 固定条件
	 */
	public String getConstCond();

	/**
	 * 固定条件の設定。
	 * @param constCond 固定条件
	 */
	public void setConstCond(String constCond);

	/**
	 * グループの取得。
	 * @return グループ
	 */
	public String getGroup();

	/**
	 * グループの設定。
	 * @param group グループ
	 */
	public void setGroup(String group);

	/**
	 * システム識別子の取得。
	 * @return システム識別子
	 */
	public String getSysId();

	/**
	 * システム識別子の設定。
	 * @param sysId システム識別子
	 */
	public void setSysId(String sysId);

}
