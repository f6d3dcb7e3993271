package com.galdenor.hikyaku.extension;

/**
 * アプリケーションログ出力管理Interface<br>
 * ログ情報出力を行う種別等の意味を定義する。<br />
 */
public interface AppLogOut {
    //アプリログ出力レベル
    /** ログレベル設定値（ERROR） */
    public static final int LEVEL_ERROR = 0;

    /** ログレベル設定値（INFO） */
    public static final int LEVEL_INFO = 1;

    /** ログレベル設定値（DEBUG） */
    public static final int LEVEL_DEBUG = 2;

    /**
     * ログレベルを設定する。
     *
     *  指定したレベルに応じて出力される。
     *  各パターンに関しては、以下の通り。
     *  <ul>
     *    <li>ERRORを指定した場合、ERRORのみ出力する。</li>
     *    <li>INFOを指定した場合、ERRORとINFOは出力する。</li>
     *    <li>DEBUG（またはその他）を指定した場合、ERRORとINFOとDEBUGは出力する。</li>
     *  </ul>
     * @param  pid プラグインID
     * <br />&nbsp;
     */
    void setLevel(String pid);

    /**
     * DEBUG 情報を出力する。
     *
     *  指定した内容を DEBUGの情報として出力する。
     * @param  msg 出力するメッセージ
     * <br />&nbsp;
     */
    void debug(String msg);

    /**
     * INFO 情報を出力する。
     *
     *  指定した内容を INFOの情報として出力する。
     * @param  msg 出力するメッセージ
     * <br />&nbsp;
     */
    void info(String msg);

    /**
     * ERROR 情報を出力する。
     *
     *  指定した内容を ERRORの情報として出力する。
     * @param  msg 出力するメッセージ
     * <br />&nbsp;
     */
    void error(String msg);

    /**
     * ログのクローズを行う。
     *
     *  手動でログのcloseを行う。<br />
     *  自動で行の上限数をチェックして、Closeするように設定はしてあるが、<br />
     *  きりのよいところで、このメソッドを呼び出す事で、切替を実現する。
     *
     * <br />&nbsp;
     */
    void fclose();
}
