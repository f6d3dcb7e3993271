/*
 * Builds the data for the logged-in user's initial screen. Centre area rows go into the result
 * list and right-hand area data into the work buffer, both fetched by the initial display
 * acquisition for the user stored in the session under "LogInCheck.UserInf". The enum gives the
 * column positions used in the centre rows.
 */
package com.galdenor.hikyaku.plugIn.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.plugIn.process.InitInfAcquisition;
import com.galdenor.hikyaku.security.dto.UserDto;
import com.galdenor.hikyaku.ui.ProcessBase;

/**
 * 初期表示データ作成
 */
public class InitDispCreate extends ProcessBase {

	/**
	 * プラグイン中央表示用データ項目
	 */
	public enum INIT_ITEMS {
		/** プラグインID */
		plgId(0),
		/** 初期表示ID */
		initId(1),
		/** タイトル */
		title(2),
		/** 処理名 */
		proc(3),
		/** 動作メソッド */
		act(4),
		/** 取得方法 */
		opt(5),
		/** アイコン */
		icon(12);

		/**
		 * Position of the item in a row: the first six items run 0 to 5, while icon jumps to 12.
		 */
		private int val;
		INIT_ITEMS(final int argV) {
			val = argV;
		}
		/**
		 * 値を返却<br>
		 * 現在の実装では動的に生成したデータリストから値を取得するので
		 * 項目とは無関係な値にも使用可能<br>
		 * @return val 値
		 */
		public int getVal() {
			return val;
		}
	}

	private InitInfAcquisition _iia = null;

	/**
	 * コンストラクタ
	 * @param iia 初期表示獲得
	 */
	public InitDispCreate(final InitInfAcquisition iia) {
		_iia = iia;
	}

	@Override
	public CommonMessage exec(final CommonMessage msg) throws Exception {
		// Both calls read the same session attribute, and each cast expects a UserDto there.
		msg.setResList(_iia.getCenterDsp(
				(UserDto) session.getAttribute("LogInCheck.UserInf")));
		msg.setWorkBuff(_iia.getRightDsp(
				(UserDto) session.getAttribute("LogInCheck.UserInf")));
		return msg;
	}

}
