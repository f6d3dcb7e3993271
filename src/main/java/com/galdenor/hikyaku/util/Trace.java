package com.galdenor.hikyaku.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * スレッド実行トレース用ログ出力クラス
 * <br>
 * <pre><b>概要</b>
 * スレッド実行トレース用ログ出力用のユーティリティクラスです。
 * Javaのログ機能が本機能の実装基盤です。
 * </pre>
 */
public class Trace {
	
	/**
	 * 文字列の位置を左寄せ指定です。
	 */
	private static final int ALIGN_LEFT = 0;
	/**
	 * 文字列の位置を右寄せ指定です。
	 */

	private static final int ALIGN_RIGHT = 1;


	/**
	 * ログトレース開始ログを出力します。
	 * 
	 */
	public static final void enter() {
		putLog(Level.FINE,"Enter","");
	}
	/**
	 * ログトレース終了ログを出力します。
	 *
	 */
	public static final void exit() {
		putLog(Level.FINE,"Exit","");
	}

	/**
	 * ログトレース中間ログを出力します。
	 * @param debugText デバッグログメッセージ
	 */
	public static final void debug(String debugText) {
		putLog(Level.FINER,"Debug",debugText);
	}
	/**
	 * エクセプションログを出力します。
	 * @param description エクセプション説明文
	 */
	public static final void exception(String description) {
		putLog(Level.WARNING,"Exception",description);
	}
	/**
	 * エクセプションログをトレースメッセージ付きで出力します。
	 * @param e エクセプション変数
	 */
	public static final void exception(Exception e) {
		// Each stack frame goes on its own CRLF-terminated line, indented by a tab, under
		// e.toString().
		StackTraceElement elms[] = e.getStackTrace();
		StringBuffer logText=new StringBuffer();;
		logText.append(e.toString());
		logText.append("\r\n");
		for(int i=0;i<elms.length;i++){
			logText.append("\t");
			logText.append(elms[i].toString());
			logText.append("\r\n");
		}
		
		putLog(Level.WARNING,"Exception",logText.toString());
	}
	/**
	 * SQLログを出力します。
	 * @param sql SQL文字列
	 */
	public static final void sql(String sql) {
		putLog(Level.FINER,"Sql",sql);
	}
	/**
	 * メッセージログを出力します。
	 * @param msg メッセージログ
	 */
	public static final void info(String msg) {
		putLog(Level.INFO,"Message",msg);
	}
	/**
	 * コンフィグログを出力します。
	 * @param msg コンフィグログ
	 */
	public static final void config(String msg) {
		putLog(Level.CONFIG,"Config",msg);
	}
	
	/**
	 * 内部ログ出力を行う。 このログ出力メソッド実行のスタックInfoを取得します。
	 * @param lvl 対象ログレベル
	 * @param logMode ログの種類
	 * @param msg ログメッセージ
	 */
	private static void putLog(Level lvl, String logMode,String msg){
		// 該当クラス情報を取得
		Throwable thr = new Throwable();
		StackTraceElement stes[] = thr.getStackTrace();
		// stes[0] is putLog and stes[1] the public Trace method, so stes[2] is its caller. This
		// holds only while every public method calls putLog directly; one extra wrapper level
		// would log the wrong class.
		String pknm = stes[2].getClassName();
		int p = pknm.lastIndexOf("."); 
		if( p >= 0) {
			pknm = pknm.substring(0,p);
		}
		// The logger is named after the caller's package, e.g. caller a.b.C logs to "a.b". A class
		// in the default package keeps its full name.
		Logger logr = Logger.getLogger(pknm);
		StringBuffer sb = new StringBuffer();
		// Columns are the kind (9 wide), the caller's class (65) and method (20), each followed by
		// one space.
		sb.append(toChar(logMode,9,ALIGN_LEFT));
		sb.append(" ");
		sb.append(toChar(stes[2].getClassName(),65,ALIGN_LEFT));
		sb.append(" ");
		sb.append(toChar(stes[2].getMethodName(),20,ALIGN_LEFT));
		sb.append(" ");
		sb.append(msg);
		logr.log(lvl,sb.toString());		
	}

	
	/**
	 * 文字列を固定長文字列に合わせます。
	 * @param string 変換前固定長設定文字列
	 * @param size 固定長
	 * @param align 詰めパラメータ
	 * @return 設定詰め後の文字列
	 */
	private static String toChar(String string,int size,int align){
		String retStr="";
		switch (align){
			case ALIGN_LEFT:
				// When the text is longer than size, toSpace gets a negative count and adds
				// nothing, so long names are never cut and push the later columns right.
				retStr = string+toSpace( (size - string.length()) );
				break;
			case ALIGN_RIGHT:
				retStr = toSpace( (size - string.length()) ) + string;
				break;
			default:
				retStr = string+toSpace( (size - string.length()) );
				break;
		}
		return retStr;
	}
	/**
	 * ブランクを設定します。
	 * @param size スペースの量
	 * @return スペース
	 */
	private static String toSpace(int size){
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<size;i++){
			sb.append(" ");
		}
		return sb.toString();
	}

	/**
	 * Traceユーティリティテストコードです。
	 * @param args
	 */
	public static void main(String[] args) {
		System.out.println("-------- Trace Exec Sample -----------------------");
		// Execute Each Method
		enter();
		exit();
		debug("debug comment");
		exception("exception message");
		sql("sql message");
		info("Info message");
		System.out.println("-------- Trace Sample End  -----------------------");
	}
}
