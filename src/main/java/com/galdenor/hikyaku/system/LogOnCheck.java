package com.galdenor.hikyaku.system;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * ログオンチェック関連処理Interface。<br>
 * <br>
 */
public interface LogOnCheck {
	/**
	 * ログオンチェックを行う。<br>
	 * <br>
	 * @param request ServletRequest
	 * @return ログオン可否                   true / false
	 */
	boolean check( final HttpServletRequest request );

	/**
	 * ログオン未チェック状態、又はログオン状態が不正な場合に遷移するJSPのURLを取得する。<br>
	 * <br>
	 * @param request ServletRequest
	 * @param rscResource menuResource
	 * @return URL String
	 */
	String getJspUrl( final HttpServletRequest request, final ResourceBundle rscResource );

}
