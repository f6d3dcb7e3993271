package com.galdenor.hikyaku.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.dataobject.JspItemsMapping;
import com.galdenor.hikyaku.security.dto.UserDto;

import java.util.Set;

/**
 * 更新処理(登録か削除）の自動化.<br>
 * 機能概要：<br>
 * 更新処理(登録か削除）を自動化する。<br>
 * 対象外の項目がある場合、JspItemMappingを作り上書きするとよい。<br>
 *
 */
public abstract class StandardUpdateProcess extends ProcessBase {

	/** jsp項目マッピング */
	protected JspItemsMapping _jim = null;
	
	/**
	 * 認証済データを受け取り、登録処理を行う。
	 * @param msg メッセージ
	 * @return 処理結果
	 * @throws Exception 何らかのエラー 
	 */
	@Override
	public final CommonMessage exec(CommonMessage msg) throws Exception {

		// jsp項目マッピングを設定
		if( _jim == null){
			
			// The mapping is cached on the instance. setItems runs only when setJspMapping returns
			// null.
			_jim = setJspMapping();
			
			if( _jim == null ){
			
				_jim = new JspItemsMapping();
				
				setItems();
			}
		}
		
		// A new DTO for each request. The order is request values, then setEditValue, then sysId,
		// so any sysId set in setEditValue is overwritten.
		DetailItemsInterface dii = newDataObj();
		
		// 1.入力項目の値をセット 
		
		setItemValue(msg, dii);
		
		// 2.項目リセットとか 
		
		dii = setEditValue(msg, dii);
		
		// 3.sysidをセット 
		dii.setSysId(sysId);
		
		// 4.コントロールクラスを呼び出す
		msg = callControl(dii, msg);
			
		return msg;
	}
	
	// JSPユニット値をコントローラーデータに変換（同じもののみコピー）
	private void setItemValue(CommonMessage msg, DetailItemsInterface dii){

		// jspから来た項目をセット
		Set<String> reqnms = msg.getReqKeys();
		
		for (String fld : _jim) {
			// Only mapped names present in the request are copied. Missing mapped fields keep the
			// DTO's default.
			if(reqnms.contains(fld)){

				dii.setItemValue(_jim.getDtoNo(fld), msg.getReq(fld));
				
			}
		}

		// 独自項目のセット
		Set<String> reqfld = msg.getReqKeys();

		for(DetailItemsInterface.COMMFLD fld : DetailItemsInterface.COMMFLD.values()){
			
			if(reqfld.contains(fld.getVal())){

				dii.setCommFld(fld, msg.getReq(fld.getVal()));

			}
		}
		
		// ユーザーIDを入れる
		Object udt = session.getAttribute("LogInCheck.UserInf");
		
		// The session user is written last and replaces any UUSR sent in the request. Without a
		// UserDto, UUSR keeps the request value or the default.
		if( udt != null && udt instanceof UserDto ){
		
			dii.setCommFld(DetailItemsInterface.COMMFLD.UUSR, ((UserDto)udt).getItemValue(UserDto.USER_ID));
		
		}
		
	}	

	/**
	 * jsp項目マップの追加.<br> JspItemMappingを外部から追加する場合に使用する。
	 * @param jspnm リクエストに出てくる項目名称
	 * @param pos 項目のセットする先のポジション
	 */	
	protected final void addItem(String jspnm, int pos){
		
		// Throws NullPointerException before the mapping exists, so call it only from setItems.
		_jim.addItem(jspnm, pos);
	}
	
	/**
	 * Jsp項目の名称が項目番号と違うとき.<br> Jspのリクエスト項目とコントローラの項目が違うときにマッピングを作成する。
	 * @return マッピング（DTOのメンバ変数に従っている場合は指定不要）<br/>
	 */
	protected JspItemsMapping setJspMapping(){
		
		return null;
		
	}
	
	/**
	 * Jsp項目の名称と番号の設定.<br>
	 * DTOのメンバ変数に従っている場合は指定不要。<br>
	 * それ以外の場合は明示的にJSP項目の名称とユニットのフィールド番号を設定する。
	 */
	protected void setItems(){

	}

	/**
	 * コントロールDTOクラスの新規作成.
	 * コントロールクラスの入れ物を新規作成する。
	 * @return コントロールクラス入れ物
	 */
	protected abstract DetailItemsInterface newDataObj();
	
	/**
	 * コントロールクラスの呼び出し.<br>
	 * コントロールクラスの実行。<br>
	 * コントローラークラスとの受け渡し用DTOを引数に取りコールする。
	 * @param dii コントローラーDTO
	 * @param msg メッセージデータ
	 * @return 処理結果
	 */
	protected abstract CommonMessage callControl(DetailItemsInterface dii, CommonMessage msg) throws Exception;	
	
	/**
	 * コントローラーに受け渡す際のJSP依存性項目のリセット・編集.<br>
	 * コントロールを呼ぶ前に更新/登録の場合にメンタナンス項目等を更新する。
	 * @param msg 受け取ったBean
	 * @param dii コントロールクラスを渡す。
	 * @throws Exception 何らかの異常
	 * @return 戻すコントロールクラス
	 */
	protected DetailItemsInterface setEditValue(CommonMessage msg, DetailItemsInterface dii) throws Exception {
		
		return dii;
		
	}
	

}
