/*
 * Builds the menus for the user stored in the session. The plugin menu goes to the result list,
 * and the system, group and message menus are joined, in that order, into one list placed in the
 * work buffer.
 */
package com.galdenor.hikyaku.plugIn.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.plugIn.process.MenuInfAcquisition;
import com.galdenor.hikyaku.security.dto.UserDto;
import com.galdenor.hikyaku.ui.ProcessBase;

import java.util.List;
import java.util.Map;

/**
 * メニュー作成
 */
public class MenuCreate extends ProcessBase {
	private MenuInfAcquisition _mia;

	/**
	 * メニュー項目
	 */
	public enum MENU_ITEMS {
		/** プラグインID */
		plgId(1),
		/** メニューID */
		menuId(2),
		/** 表示用データ*/
		dsp(3),
		/** 処理 */
		proc(4),
		/** 動作 */
		act(5),
		/** 取得データ */
		tget(6),
		/** プラグイン名 */
		plgNm(7),
		/** アイコン */
		icon(10);

		/**
		 * Each item carries a fixed number, not its ordinal: icon is the eighth constant but
		 * yields 10.
		 */
		private int val;

		MENU_ITEMS(final int argV) {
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

	/**
	 * コンストラクタ<br>
	 * @param mia メニュー情報獲得処理
	 */
	public MenuCreate(final MenuInfAcquisition mia) {
		_mia = mia;
	}

	@Override
	public CommonMessage exec(final CommonMessage msg)
			throws Exception {
		UserDto ud = (UserDto) session.getAttribute(
				"LogInCheck.UserInf");

		msg.setResList(_mia.getPluginMenu(ud));

		List<Map<String, String>> smenul = _mia.getSystemMenu(ud);
		List<Map<String, String>> gmenul = _mia.getGroupMenu(ud);

		// A null list is skipped. When the system menu is null, the group list becomes the base,
		// and addAll extends whichever list is the base in place. If all three lists are null, the
		// work buffer gets null.
		if (smenul == null) {
			smenul = gmenul;
		} else if (gmenul != null) {
			smenul.addAll(gmenul);
		}

		List<Map<String, String>> mmenul = _mia.getMessageMenu(ud);
		if (smenul == null) {
			smenul = mmenul;
		} else if (mmenul != null) {
			smenul.addAll(mmenul);
		}
		msg.setWorkBuff(smenul);
		return msg;
	}

}
