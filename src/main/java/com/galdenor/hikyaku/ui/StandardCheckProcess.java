package com.galdenor.hikyaku.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.extension.ItemChecks;

import java.util.Set;

/**
 * 査定処理（項目チェック）を自動化するための抽象クラス.<br>
 * 機能概要：<br>
 * 項目チェック処理を自動化する。<br>
 * 
 */
public abstract class StandardCheckProcess extends ProcessBase{

	protected String _cfld = null;

	/**
	 * 認証済データを受け取り、チェック処理を行う。
	 * エラーにならなければ、リクエストデータを応答にコピーする。
	 * @param msg 要求データ(一つのリクエスト分)
	 * @return 処理結果
	 * @throws Exception 何らかのエラー 
	 */
	@Override
	public final CommonMessage exec(CommonMessage msg) throws Exception {

		// Reset the status first, so only the checks below decide it.
		msg.setErrorStatus(CommonMessage.STATUS.NORMAL);
		
		// 1.フォルダ指定（コンストラクタ呼び出しを想定）

		if( _cfld == null ){
			
			// Cached once it is non-null. Null is asked again on every call, and an empty string
			// turns the item checks off.
			_cfld = setFolder();
			
		}

		// 2.項目のデータチェック（各項目の必須等に関するチェック）

		if( _cfld != null && _cfld.length() > 0 ){

			ItemChecks itc = new ItemChecks();
		
			msg = itc.check(msg, _cfld);
		
			// Each step returns on the first non-NORMAL status. Later steps and the request copy
			// run only on a clean message.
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

		msg = checkRelation(msg);
		
		if( msg.getErrorStatus() != CommonMessage.STATUS.NORMAL ){
			
			return msg;
			
		}

		// 5.入力元リクエストデータをコピー

		msg = copyReq2Res(msg);
		
		// 6.その他画面遷移に必要な項目の出力（数が多いとかの場合）
		
		return setEditItem(msg);
	}

	// 引数コピー
	private CommonMessage copyReq2Res(CommonMessage msg){
		
		Set<String> ks = msg.getReqKeys();
		
		// Every request key is copied under the same name, including keys no check looked at.
		for(String kval : ks){
			
			msg.setResMsg(kval, msg.getReq(kval));
		}
		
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
	 * マスターチェック.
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
	
	/**
	 * チェック後の画面遷移に必要な項目の編集.
	 * @param msg 受け取ったBeanであり、返すBean。
	 * @return 編集後のBean
	 */
	protected CommonMessage setEditItem(CommonMessage msg) throws Exception{
		
		return msg;
		
	}
	

}
