/*
 * Runs one request through a check phase and then, only if the message's error status is still
 * NORMAL, an update phase that fills a controller DTO and passes it to the subclass's callControl.
 * The check phase runs an optional ItemChecks folder check, then the checkMaster hook, then the
 * checkRelation hook, and stops at the first stage that leaves a non-NORMAL status. The folder
 * name and the JSP-to-DTO mapping are resolved on first use and kept in fields, so later requests
 * on the same instance reuse them. Subclasses must supply newDataObj and callControl and may
 * override the other hooks.
 */
package com.galdenor.hikyaku.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.dataobject.JspItemsMapping;
import com.galdenor.hikyaku.extension.ItemChecks;
import com.galdenor.hikyaku.security.dto.UserDto;

import java.util.Set;

/**
 * 査定処理（項目チェック＋１レコードの更新系）を自動化するための抽象クラス.<br>
 * 機能概要：<br>
 * 項目チェックと更新処理の両方を自動化処理（StandardCheckProcess＋StandardUpdateProcessの組み合わせ）<br>
 * 共通のjspページを使って処理を行う場合などに使用可能。<br>
 * チェック処理はStandardCheckProcess、更新処理はStandardUpdateProcessと同じ手順で行う。<br>
 * 対象外の項目がある場合、JspItemMappingを作り上書きするとよい。<br>
 * アップロード処理等の場合のみ、上書きで対応。
 * 
 */
public abstract class StandardCheckAndUpdate extends ProcessBase{

	/** チェック対象フォルダ */
	protected String _cfld = null;

	/** jsp項目マッピング(update用) */
	protected JspItemsMapping _jim = null;

	/**
	 * 認証済データを受け取り、チェック処理を行う。
	 * エラーにならなければ、更新処理を行う。
	 * @param msg 要求データ(一つのリクエスト分)
	 * @return 処理結果
	 * @throws Exception 何らかのエラー 
	 */
	@Override
	public final CommonMessage exec(CommonMessage msg) throws Exception {

		msg = checkProcess(msg);
		
		if( msg.getErrorStatus() != CommonMessage.STATUS.NORMAL ){
			
			return msg;
			
		}
		
		return updateProcess(msg);
	}

	// チェック系の処理を行う。
	private CommonMessage checkProcess(CommonMessage msg) throws Exception{

		// Resetting to NORMAL here means any status already on the incoming message is discarded,
		// so only the stages below decide whether the update runs.
		msg.setErrorStatus(CommonMessage.STATUS.NORMAL);
		
		// 1.フォルダ指定（コンストラクタ呼び出しを想定）

		if( _cfld == null ){
			
			// setFolder is consulted only while _cfld is null; with the default null result this
			// call repeats on every request and the item check is skipped.
			_cfld = setFolder();
			
		}

		// 2.項目のデータチェック（各項目の必須等に関するチェック）

		if( _cfld != null && _cfld.length() > 0 ){

			ItemChecks itc = new ItemChecks();

			// A null or empty folder skips the item check entirely; otherwise the message returned
			// by ItemChecks replaces msg and carries its status.
			msg = itc.check(msg, _cfld);
		
			if( msg.getErrorStatus() != CommonMessage.STATUS.NORMAL ){
			
				return msg;
				
			}
		
		}

		// 3.マスターデータチェック	

		msg = checkMaster(msg);
		
		if( msg.getErrorStatus() != CommonMessage.STATUS.NORMAL ){
			
			return msg;
			
		}
		
		// 4.関連の値チェック

		return checkRelation(msg);
	}

	// 更新系の処理を実行（実際登録やら削除やら）
	private CommonMessage updateProcess(CommonMessage msg) throws Exception{

		// jsp項目マッピングを設定
		
		if( _jim == null){
			
			// A non-null mapping from setJspMapping is used as is and setItems is not called; only
			// a null result creates an empty mapping for setItems to fill.
			_jim = setJspMapping();
			
			if( _jim == null ){
			
				_jim = new JspItemsMapping();
				
				setItems();
			}
		
		}

		// The DTO is filled in a fixed order: request values, then setEditValue, then sysId. Any
		// sysId that setEditValue sets is therefore overwritten.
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

	/**
	 * フォルダ指定（コンストラクタ代用）.<br>
	 * 項目のみチェックするのであれば、フォルダのチェックだけでよい。
	 * @return チェック用フォルダ指定
	 */
	protected String setFolder(){
		
		return null;
	
	}

	/**
	 * マスターチェック.<br>
	 * マスターデータについて、何か追加のチェック処理が必要な場合。
	 * @param msg 受け取ったBeanであり、返すBean。
	 * @return そのまま（チェックでエラーがあった場合は、ステータスと、エラーメッセージをセットして）戻す。
	 */
	protected CommonMessage checkMaster(CommonMessage msg) throws Exception{
		
		return msg;
		
	}
	
	/** 関連の確認処理.<br>
	 * 画面上のデータから関連の項目をチェックする処理（データチェックのみ）
	 * @param msg 受け取ったBeanであり、返すBean。
	 * @return そのまま（チェックでエラーがあった場合は、ステータスと、エラーメッセージをセットして）戻す。
	 */
	protected CommonMessage checkRelation(CommonMessage msg) throws Exception{
		
		return msg;
		
	}
	
	// JSPユニット値をコントローラーデータに変換（同じもののみコピー）
	private void setItemValue(CommonMessage msg, DetailItemsInterface dii){

		// jspから来た項目をセット
		Set<String> reqnms = msg.getReqKeys();
		
		// Only mapped names that also appear among the request keys are copied, so a mapped field
		// missing from the request keeps whatever value newDataObj gave it.
		for (String fld : _jim) {
			if(reqnms.contains(fld)){
				
				dii.setItemValue(_jim.getDtoNo(fld), msg.getReq(fld));
				
			}
		}

		// 独自項目のセット
		Set<String> reqfld = msg.getReqKeys();

		// Common fields are matched by each COMMFLD constant's getVal() name in the request.
		for(DetailItemsInterface.COMMFLD fld : DetailItemsInterface.COMMFLD.values()){
			
			if(reqfld.contains(fld.getVal())){

				dii.setCommFld(fld, msg.getReq(fld.getVal()));
			
			}
		}
		
		// ユーザーIDを入れる
		Object udt = session.getAttribute("LogInCheck.UserInf");
	
		// Because this runs after the common-field loop, a session UserDto's ID replaces any UUSR
		// value taken from the request.
		if( udt != null && udt instanceof UserDto ){
	
			dii.setCommFld(DetailItemsInterface.COMMFLD.UUSR, ((UserDto)udt).getItemValue(UserDto.USER_ID));
		}
	}	

	/** jsp項目マップの追加.<br>
	 * JspItemMappingを外部から追加する場合に使用する。 
	 * @param jspnm リクエストに出てくる項目名称
	 * @param pos 項目のセットする先のポジション
	 */
	protected final void addItem(String jspnm, int pos){
		
		// _jim stays null until updateProcess first builds it, so calling this earlier, for
		// example from a constructor, throws NullPointerException. Inside setItems it is safe to
		// call.
		_jim.addItem(jspnm, pos);
	}
	
	/**
	 * Jsp項目の名称が項目番号と違うとき.<br>
	 * Jspのリクエスト項目とコントローラの項目が違うときにマッピングを作成する(新規作成)。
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
	 * コントロールDTOクラスの新規作成.<br>
	 * コントロールクラスの入れ物を新規作成する。
	 * @return コントロールクラス入れ物
	 */
	protected abstract DetailItemsInterface newDataObj();
	
	/**
	 * コントロールクラスの呼び出し.<br>
	 * コントロールクラスの実行。コントローラークラスとの受け渡し用DTOを引数に取りコールする。
	 * @param dii コントローラーDTO
	 * @param msg メッセージデータ
	 * @return そのまま戻す。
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
