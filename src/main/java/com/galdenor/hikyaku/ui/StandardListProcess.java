package com.galdenor.hikyaku.ui;

import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.dataobject.JspItemsMapping;
import com.galdenor.hikyaku.dataobject.KeyList;
import com.galdenor.hikyaku.dataobject.RetrieveKeysInterface;
import com.galdenor.hikyaku.distribute.IllegalRetrieveDataException;
import com.galdenor.hikyaku.extension.RetrieveUnitCheck;
import com.galdenor.hikyaku.security.dto.UserDto;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一覧処理のひな型.<br>
 * 機能概要：<br>
 * extendsするだけで、一覧処理の対応付け対応が出来るようにするためのクラス.<br>
 * ユニットを新規作成し実装する。<br>
 * setRetrieveValは必須の処理ではないが、サブクラスで独自項目を表示するように設定するとき、
 * キーは素材のもののままで実装するとプラスαを作りやすいので実装することを推奨。キーをリセットしても無意味。
 * 
 */
public abstract class StandardListProcess extends ListProcessBase{

	/**
	 * Key in each row map that carries the row's list position.
	 */
	public static final String POSNM = "ListPosition";
	
	/** フォルダ指定 */
	protected String _chkFld = null;

	/** json項目マッピング */
	protected JspItemsMapping _jim = null;
	
	/**
	 * 一覧のキーを得るメイン.<br>
	 * JSONにて、一覧表示を「デフォルト」のまま行う。
	 * 抽象メソッドを呼んでいるだけ。
	 * @param key キーリスト
	 * @return キーをセットしたキーリスト
	 * @throws IllegalRetrieveDataException チェックエラー、または検索時の例外
	 */
	@Override	
	protected final KeyList getKeys( KeyList key ) throws IllegalRetrieveDataException{
	
		// 初回選択(一覧のクリックにより呼び出し後に作成、その後存続）
		
		if( _chkFld == null ){
			
			// Cached once it is non-null. Null is asked again on every call, and an empty string
			// skips the item check.
			_chkFld = getCheckFolder();
			
		}

		// 2.項目のデータチェック（各項目の必須等に関するチェック）

		if( _chkFld != null && _chkFld.length() > 0 ){

			// Runs before the search, so a check exception stops the call before findKeys.
			RetrieveUnitCheck.retItemCheck(key, _chkFld);
	
		}
		
		// ユニット側で、表示分フィールドが指定されていれば、何もしなくてもよい
		RetrieveKeysInterface rki = this.setRetrieveVal(key);
			
		// 共通項目のセット
		rki.setSysId(sysId);
		// Set after setRetrieveVal, so these values replace any sysId or delete flag the subclass
		// set. Only rows in use are searched.
		rki.setDel(DetailItemsInterface.USE_FLG.USE);
		
		// Every exception, including an IllegalRetrieveDataException from findKeys, is rethrown as
		// a new IllegalRetrieveDataException. It carries only the message text with a prefix and
		// an empty map.
		try {
			
			rki = this.findKeys(rki);
			
			// Each inner list is one row's key values, in the order given by getPkeyFld.
			key.setKeyDataAll(selectKeys(rki.getKeys()));
			
			key.setKeyFields(rki.getPkeyFld());
			
		} catch( SQLException se ){
			
			throw new IllegalRetrieveDataException("SQL ERROR : " + se.getMessage(), new HashMap<>());
			
		}catch( Exception xe ){
			
			throw new IllegalRetrieveDataException("Other ERROR : " + xe.getMessage(), new HashMap<>());
			
		}

		return key;
	}	

	/**
	 * フォルダ指定.<br>
	 * 一覧指定で呼んだ場合に、項目のデータチェックだけを行うのであれば、フォルダ指定のみ行う。
	 * @return チェック用フォルダ指定
	 */
	protected String getCheckFolder(){return null;}
	
	/** 抽象メソッド。
	 * サブクラスで実装させる。Retrieveクラスに検索に必要な項目を明示的に指定する。
	 * @param key キーリスト
	 * @return 抽出に必要な項目をセットしたクラスを戻す。
	 * @throws IllegalRetrieveDataException
	 */
	protected abstract RetrieveKeysInterface setRetrieveVal( KeyList key ) throws IllegalRetrieveDataException;
	
	/**
	 * 抽象メソッド。
	 * サブクラスで実装させる。Retrieveクラスを指定し検索する。Daoの選択は行わない。
	 * @param rki 抽出に必要な項目をセットしたクラス
	 * @return 検索結果をセットしたクラス
	 * @throws Exception
	 */
	protected abstract RetrieveKeysInterface findKeys(RetrieveKeysInterface rki) throws Exception;

	/**
	 * Dao処理結果からキークラスを作る。
	 * @param keys DAO処理結果のキー
	 * @return キーを作成。(返されたデータがそのままキーに使える場合はこれでOK)
	 */
	protected List<List<String>> selectKeys(List<List<String>> keys){
		
		return keys;
		
	}
	
	/**
	 * 項目取得のメイン
	 * @return キー項目に対する、（Jsp）項目と値のマップ（｛｝）ではいる。
	 * @throws Exception どんなエラーもありうる。
	 */
	@Override
	protected final Map<String, String> getItem(List<String> keyItem) throws Exception{

		// jsp項目マッピングを設定
		if( _jim == null){
			
			// The mapping is built once for all rows and kept.
			_jim = setJspMapping();
			
			if( _jim == null ){
			
				_jim = new JspItemsMapping();
				
				setItems();
			
			}
		}
		
		DetailItemsInterface dii = newDataObj();

		// Request items are set before the keys, so setGetKey sees a DTO that already lists its
		// fields.
		setRequestFields(dii);
		
		// 2.入力された項目に、キーを追加
		dii = setGetKey(dii, keyItem);
		
		// 3.sysidをセット 
		
		dii.setSysId(sysId);
		
		// 4.必要に応じてUserIDメンテ
		Object udt = session.getAttribute("LogInCheck.UserInf");
		
		if( udt != null && udt instanceof UserDto ){
		
			dii.setCommFld(DetailItemsInterface.COMMFLD.UUSR, ((UserDto)udt).getItemValue(UserDto.USER_ID));
		}
		
		// 4.コントロールクラスを呼び出す
		dii = callControl(dii);

		// 5.コントローラーの処理の結果を保持しているDTOから、表示項目を作る。(jsp項目に変換)
		
		Map<String, String> ret = setDisplayItems(dii);

		// 6.表示及び、その他の項目を書くなど
		
		ret = editItems( dii, ret);
			
		return ret;
	}
	
	/**
	 * Jsp項目の名称が項目番号と違うとき.<br>
	 * Jspのリクエスト項目とコントローラの項目が違うときにマッピングを作成する。
	 * @return マッピング
	 */
	protected JspItemsMapping setJspMapping(){
		
		return null;
		
	}
	
	/**
	 * Jsp項目の名称と番号の設定.<br>
	 * DTOのメンバ変数に従っている場合は指定不要。それ以外の場合は明示的にJSP項目の名称とユニットのフィールド番号を設定する。
	 */
	protected void setItems(){

	}

	/**
	 * jsp項目マップの追加.<br> JspItemMappingを外部から追加する場合に使用する。
	 * @param jspnm リクエストに出てくる項目名称
	 * @param pos 項目のセットする先のポジション
	 */
	protected final void addItem(String jspnm, int pos){
		
		_jim.addItem(jspnm, pos);
	}
	
	/**
	 * コントロールDTOクラスの新規作成.<br>
	 * コントロールクラスの入れ物を新規作成する。
	 * @return コントロールクラス入れ物
	 */
	protected abstract DetailItemsInterface newDataObj();	

	/**
	 * キー項目の設定.<br>
	 * key項目はすべてはいるものとする。
	 * @param dii 初期化済みのコントローラ－DTO
	 * @param key キー値
	 * @return キーをセットしたDTO
	 */
	protected DetailItemsInterface setGetKey(DetailItemsInterface dii, List<String> key) {
		
		for(int i = 0; i < key.size(); i++){
			
			// Pairs values with the saved key field names by index. A key longer than that field
			// list throws IndexOutOfBoundsException.
			dii.setFldValue(_keys.getKeyFields().get(i), key.get(i));
		}
		
		return dii;
	}

	/**
	 * 必要フィールドのデータコピー
	 * @param dii dtoデータ
	 */	
	private void setRequestFields(DetailItemsInterface dii) {
		
		for( String it : this._jim){
			
			dii.setRequestItem(_jim.getDtoNo(it));
			
		}
		
	}

	/**
	 * コントロールクラスの呼び出し.<br>
	 * コントロールクラスの実行。コントローラークラスとの受け渡し用DTOを引数に取りコールする。
	 * @param dii コントローラーDTO
	 * @return 戻されたDTO
	 */
	protected abstract DetailItemsInterface callControl(DetailItemsInterface dii) throws Exception;	

	/**
	 * 表示項目の設定.<br>
	 * @param dii 初期化済みのコントローラ－DTO
	 */
	private Map<String, String> setDisplayItems(DetailItemsInterface dii ) {
		
		Map<String, String> ret = new HashMap<>();
		
		// Every row map carries its position as a decimal string.
		ret.put(POSNM, Integer.toString(_keyPos));
		
		String[] chkDl = this.checkDelete(dii);

		for(String kv : this._jim){
			
			// 削除判定の項目は、削除用の印字値で置き換える
			if( chkDl != null && kv.equals(chkDl[0]) ){
				
				ret.put(kv, chkDl[1]);
				
				continue;
			}
			
			ret.put(kv, dii.getItemValue(_jim.getDtoNo(kv)));
		}
		
		return ret;
	}
	
	/** 削除判定
	 * @param dii　コントローラからのデータ
	 * @return　削除の場合は、キーと、印字値の配列を戻す。当然キーは削除を判定するフィールドになるので、勘案すること。
	 */
	protected abstract String[] checkDelete(DetailItemsInterface dii);
	
	/**
	 * 削除フラグを確認するメソッド.<br> ユニットの項目で未登録の場合もエラーとする。
	 * @param dii 対象のデータ
	 * @return true: エラーもしくは、削除/false:生きているデータ
	 */
	protected final boolean delCheck(DetailItemsInterface dii){
		
		// 1.ないデータの場合
		if( dii.isNotFound() ){
			
			// A row that is not found counts as deleted.
			return true;
		}
		
		// 2.削除フラグを取得
		String del = dii.getCommFld(DetailItemsInterface.COMMFLD.DEL);
		
		// 3.削除フラグチェック
		if( del.equals( DetailItemsInterface.USE_FLG.DEL.getVal()) ){
			
			return true;
			
		}
		
		return false;
		
	}
	

	/**
	 * メッセージの中身や、ひも付き項目の編集.<br>
	 * また、コントローラー処理後のメッセージ表示項目の編集（コントローラークラス側で、特殊なことが発生した場合なので通常はオーバーライド不要）
	 * @param dii コントローラからのデータ
	 * @param ret 表示項目のマップ
	 * @return 編集後の表示項目のマップ
	 * @throws Exception 何らかのエラー
	 */	
	protected Map<String, String> editItems( DetailItemsInterface dii, Map<String, String> ret) throws Exception{
		
		return ret;
		
	}
	

}
