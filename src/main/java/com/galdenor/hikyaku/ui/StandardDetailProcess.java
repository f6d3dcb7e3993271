/*
 * Builds the response for a detail screen by resolving the JSP-to-DTO mapping once and filling a
 * fresh controller DTO with the record key, the fields to fetch, sysId and the session user. It
 * then calls the subclass's callControl and copies every mapped field and every common field back
 * into the message as response values. The key comes from setKeys when a subclass supplies one;
 * otherwise it comes from the KeyList in saveObj, at the index given by the request's "pos"
 * parameter. editItems gets the last change to the message.
 */
package com.galdenor.hikyaku.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.dataobject.JspItemsMapping;
import com.galdenor.hikyaku.dataobject.KeyList;
import com.galdenor.hikyaku.security.dto.UserDto;

import java.util.List;

/**
 * 詳細画面の表示処理の自動化.<br>
 * 機能概要：<br>
 * 詳細画面の表示処理（一覧でキーを選択した場合）自動化する。<br>
 * 対象外の項目がある場合、JspItemMappingを作り上書きするとよい。<br>
 *
 */
public abstract class StandardDetailProcess extends ProcessBase {

	/** jsp項目マッピング */
	protected JspItemsMapping _jim = null;

	/**
	 * 認証済データを受け取り、データを読み込み詳細を戻す。
	 * @param msg 要求データ(一つのリクエスト分)
	 * @return 処理結果
	 * @throws Exception 何らかのエラー 
	 */
	@Override
	public final CommonMessage exec(CommonMessage msg) throws Exception {
		
		// jsp項目マッピングを設定
		if( _jim == null){
			
			// This follows the same lazy rule as the other processes: a mapping from setJspMapping
			// skips setItems, and a null result makes setItems fill a new empty mapping.
			_jim = setJspMapping();
			
			if( _jim == null ){
			
				_jim = new JspItemsMapping();
				
				setItems();
			}
		}
		// If neither setKeys nor the KeyList provides a key, the DTO reaches callControl with no
		// key fields set; no error is raised here.
		DetailItemsInterface dii = newDataObj();
		
		// 1.外部からキーが来た場合、キー項目に値をセット
		if( !setKeys(dii, msg) ){

			// 外部から来た場合でなければ、保存済みのキーリスト(KeyList)のキーの値をセット

			setKey4KeyList(msg, dii);

		}
		
		// 2.取得する項目を設定
		setRequest2DTO(dii);
		
		// 3.sysidをセット 
		dii.setSysId(sysId);

		// 4.ログインユーザーIDセット
		Object udt = session.getAttribute("LogInCheck.UserInf");
		
		if( udt != null && udt instanceof UserDto ){
		
			dii.setCommFld(DetailItemsInterface.COMMFLD.UUSR, ((UserDto)udt).getItemValue(UserDto.USER_ID));
		}
		
		// 5.コントロールクラスを呼び出す
		dii = callControl(dii);

		// 6.コントロール結果からDto2Bean
		msg = setMessageFromDTO(msg, dii);

		// 7.その他ひも付き項目を書くなど
		
		msg = editItems(msg);

		return msg;
	}
	
	/**
	 * コントロールDTOクラスの新規作成.<br>
	 * コントロールクラスの入れ物を新規作成する。
	 * @return コントロールクラス入れ物
	 */
	protected abstract DetailItemsInterface newDataObj();
	
	// キーリストにあった値をキー項目にセット（項目も）
	private void setKey4KeyList(CommonMessage msg, DetailItemsInterface dii){
		
		// A missing saveObj or "pos" only logs at fine level and returns, so the detail lookup
		// proceeds without a key.
		if( saveObj == null){
			
			log.fine("primaryKey not set : saveObj is null");
			
			return ;
		}
		
		String spos = msg.getReq("pos");
		
		if( spos == null || spos.length() == 0 ){
			
			log.fine("primaryKey not set : 'pos' not in request");
			
			return ;
		}
		
		// saveObj must hold a KeyList here; any other type throws ClassCastException.
		KeyList kyl = (KeyList)saveObj;
		
		// "pos" is parsed as an int index, so "2" passes 2 to getKey; a non-numeric value throws
		// NumberFormatException.
		int ps = Integer.parseInt(spos);
	
		// キーリストの値をセット（項目も）
		setPrimaryValue(dii, kyl.getKey(ps), kyl.getKeyFields());		
		
		return;
	}

	// マッピングにあるフィールドを取得対象として設定.
	private void setRequest2DTO(DetailItemsInterface dii){
		
		// Every mapped field is requested from the controller, whatever the request contains.
		for (String fld : _jim) {
			
			dii.setRequestItem(_jim.getDtoNo(fld));
			
		}

	}
	
	// コントローラからの処理結果値をBean(message)に転記
	private CommonMessage setMessageFromDTO(CommonMessage msg, DetailItemsInterface dii){

		for (String fld : _jim) {
			
			// Response values are stored under the JSP names. For example, if name "a" maps to DTO
			// number 3, item 3's value is stored under "a".
			msg.setResMsg(fld, dii.getItemValue(_jim.getDtoNo(fld)));
			
		}
		
		// 独自項目のセット
		for(DetailItemsInterface.COMMFLD fld : DetailItemsInterface.COMMFLD.values()){
			
			// Every COMMFLD constant is written under its getVal() name, including ones the
			// controller left unset.
			msg.setResMsg(fld.getVal(), dii.getCommFld(fld));
			
		}
		
		return msg;
		
	}
	
	/** jsp項目マップの追加. JspItemMappingを外部から追加する場合に使用する。 
	 * @param jspnm リクエストに出てくる項目名称
	 * @param pos 項目のセットする先のポジション
	 */
	protected final void addItem(String jspnm, int pos){
		
		// This is safe only once _jim exists, that is, inside setItems or after exec's first
		// mapping step. Earlier calls throw NullPointerException.
		_jim.addItem(jspnm, pos);
	}
	
	/**
	 * Jsp項目の名称が項目番号と違うとき.<br>
	 * Jspのリクエスト項目とコントローラの項目が違うときにマッピングを作成する。
	 * @return マッピング（DTOのメンバ変数に従っている場合は指定不要）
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
	 * コントロールクラスの呼び出し.
	 * コントロールクラスの実行。コントローラークラスとの受け渡し用DTOを引数に取りコールする。
	 * @param dii コントローラーDTO
	 * @return 戻されたDTO
	 */
	protected abstract DetailItemsInterface callControl(DetailItemsInterface dii) throws Exception;	
	
	/**
	 * キー項目の設定
	 * @param dii 初期化済みコントローラ－DTO
	 * @param msg メッセージ
	 * @return キー設定の有無true:設定あり/false:設定なし。trueの場合はキーリストから設定しない。
	 */
	protected boolean setKeys(DetailItemsInterface dii, CommonMessage msg){return false;}

	protected void setPrimaryValue(DetailItemsInterface dii, List<String> key, List<String> keyFld) {
		
		// Keys and field names are paired by position, and the loop runs over key's size. keyFld
		// must be at least that long, or get throws IndexOutOfBoundsException.
		for(int i = 0; i < key.size(); i++){
			
			dii.setFldValue(keyFld.get(i), key.get(i));
		}
		
	}
	
	
	/**
	 * メッセージの中身や、ひも付き項目の編集.<br>
	 * また、コントローラー処理後のメッセージ表示項目の編集（コントローラークラス側で、特殊なことが発生した場合なので通常はオーバーライド不要）
	 * @param msg 表示メッセージ
	 * @return 編集後のメッセージ
	 * @throws Exception 何らかのエラー
	 */	
	protected CommonMessage editItems(CommonMessage msg) throws Exception{

		return msg;
	}
	
}
