/*
 * Fetches retrieve data for the logged-in user, keyed by the request value "sval", and places it
 * in the result list. The enum gives the column positions used in those rows.
 */
package com.galdenor.hikyaku.plugIn.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.plugIn.process.RetrieveInfAcquisition;
import com.galdenor.hikyaku.security.dto.UserDto;
import com.galdenor.hikyaku.ui.ProcessBase;

/**
 * 抽出依存データ作成
 */
public class RetrieveCreate extends ProcessBase {

	/**
	 * 抽出依存データ
	 */
	public enum RETRIEVE_ITEMS {
		/** プラグインID */
		plgId(0),
		/** 抽出ID */
		retrieveId(1),
		/** タイトル */
		title(2),
		/** 処理名 */
		proc(3),
		/** 動作メソッド */
		act(4),
		/** 取得方法 */
		opt(5),
		/** アイコン */
		icon(11),
		/** 設定値 */
		sval(0);
		/**
		 * Values are positions, not unique keys: sval and plgId both hold 0, and icon is 11.
		 */
		private int val;
		RETRIEVE_ITEMS(final int argV) {
			val = argV;
		}
		/**
		 * 値を返却する。現在の実装では動的に生成したデータリストから値を取得するので
		 * 項目とは無関係な値にも使用可能
		 * @return val 値
		 */
		public int getVal() {
			return val;
		}
	}

	private RetrieveInfAcquisition _rac = null;

	/**
	 * コンストラクタ
	 * @param rac 抽出情報獲得
	 */
	public RetrieveCreate(final RetrieveInfAcquisition rac) {
		_rac = rac;
	}

	private final String RET_VAL = "sval";

	@Override
	public CommonMessage exec(final CommonMessage msg)
			throws Exception {
		// The search value and the session user are passed on unchanged. The cast expects a
		// UserDto under "LogInCheck.UserInf".
		msg.setResList(_rac.getRetrieveInf(
				msg.getReqStr(RET_VAL), (UserDto) session.getAttribute("LogInCheck.UserInf")));
		return msg;
	}

}
