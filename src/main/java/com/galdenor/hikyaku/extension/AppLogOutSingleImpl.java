/*
 * Single shared logger with the same line format and file rotation as the per-plugin logger, but
 * its settings come from AppLogSingleInfo.newInstance instead of a plugin ID. The instance is
 * built when the class loads, and its constructor applies the level at that point. Writes,
 * rotation and closing all go through synchronized methods on this one instance, so bfw and
 * outLine are shared by every caller.
 */
package com.galdenor.hikyaku.extension;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;

/**
 * アプリケーションログ出力管理Impl<br>
 * ログ情報出力を行う。<br />
 */
public class AppLogOutSingleImpl {

    //設定情報の入れ物
    private AppLogSingleInfo _ali = null;

    /**
     * Null until the first write, and again after each fclose.
     */
    private BufferedWriter bfw = null;

    /**
     * Stays -1 only if setLevel did not complete; logWrite then ignores all messages.
     */
    private int outLvl = -1;
    /**
     * Lines written to the current file; compared with getLogLine to decide when to rotate.
     */
    private int outLine = 0;

    //--------------------------------
    //    シングルトン生成
    //--------------------------------
    private static AppLogOutSingleImpl myInstance = new AppLogOutSingleImpl();

    /**
     * Constructor
     * <br />
     * シングルトンにするため、privateで実装
     */
    private AppLogOutSingleImpl() {
        // Runs during static initialization of myInstance, so the level is read once and stays
        // fixed while the class is loaded.
        setLevel();
    }

    /**
     * Factory
     *
     * @return 自身のオブジェクト
     */
    public static AppLogOutSingleImpl newInstance() {
        // Always returns the same instance; it never creates a new one.
        return myInstance;
    }

    /**
     * DEBUG 情報を出力する。
     *
     *  指定した内容を DEBUGの情報として出力する。
     * @param  msg 出力するメッセージ
     * <br />&nbsp;
     */
    public void debug(String msg) {
        // DEBUG is written only when the mapped level is at least LEVEL_DEBUG.
        if (outLvl >= AppLogOut.LEVEL_DEBUG) {
            logWrite("DEBUG", msg);
        }
    }

    /**
     * INFO 情報を出力する。
     *
     *  指定した内容を INFOの情報として出力する。
     * @param  msg 出力するメッセージ
     * <br />&nbsp;
     */
    public void info(String msg) {
        if (outLvl >= AppLogOut.LEVEL_INFO) {
            logWrite("INFO", msg);
        }
    }

    /**
     * ERROR 情報を出力する。
     *
     *  指定した内容を ERRORの情報として出力する。
     * @param  msg 出力するメッセージ
     * <br />&nbsp;
     */
    public void error(String msg) {
        //ERROR情報はレベルに関係なく、必ず出力する。
        logWrite("ERROR", msg);
    }

    /**
     * ログのクローズを行う。
     *
     *  手動でログのcloseを行う。<br />
     *  自動で行の上限数をチェックして、Closeするように設定はしてあるが、<br />
     *  きりのよいところで、このメソッドを呼び出す事で、切替を実現する。
     *
     * <br />&nbsp;
     */
    public synchronized void fclose() {
        try {
            // Clearing bfw makes the next write open a new file through getLogFile.
            bfw.close();
            bfw = null;
        } catch (Exception ce) {
            System.out.println("Close Error :" + ce.getMessage());
        }

        // Reset even if close failed, so the count restarts for the next file.
        outLine = 0;
    }

    //--------------------------------
    //    内部処理
    //--------------------------------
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
     * <br />&nbsp;
     */
    private void setLevel() {
        // Settings come from the shared AppLogSingleInfo, not from a per-plugin file.
        _ali = AppLogSingleInfo.newInstance();

        // Only exact lower-case "error" and "info" are matched; any other value selects DEBUG.
        if (_ali.getLogOutLevel().equals("error")) {
            outLvl = AppLogOut.LEVEL_ERROR;
        } else if (_ali.getLogOutLevel().equals("info")) {
            outLvl = AppLogOut.LEVEL_INFO;
        } else {
            outLvl = AppLogOut.LEVEL_DEBUG;
        }
    }

    /**
     * ファイルのストリームを取得する。
     * <br /><br />すでにファイルを取得済みの場合、<br />
     * これを使用する。ファイルを行数によってCloseした場合に、<br />
     * 次のファイルを取得する。<br />
     * ファイル名には作成日時（ミリ秒まで）を付ける。
     */
    private synchronized void getLogFile() {

        // An existing writer is kept until rotation or fclose.
        if (bfw != null) {
            return;
        }

        File dir = new File(_ali.getLogPath());
        if (!dir.exists()) {
            // Creates the whole log directory chain when it does not exist yet.
            dir.mkdirs();
        }

        Calendar now = Calendar.getInstance();
        StringBuffer flnsb = new StringBuffer();
        flnsb.append(_ali.getLogPath());
        flnsb.append(File.separator);
        flnsb.append(_ali.getLogName());
        flnsb.append(now.get(Calendar.YEAR));
        // Builds name+yyyyMMddHHmmssSSS.log; ZeroAdd pads a day of 5 to "05".
        flnsb.append(ZeroAdd(now.get(Calendar.MONTH) + 1));
        flnsb.append(ZeroAdd(now.get(Calendar.DATE)));
        flnsb.append(ZeroAdd(now.get(Calendar.HOUR_OF_DAY)));
        flnsb.append(ZeroAdd(now.get(Calendar.MINUTE)));
        flnsb.append(ZeroAdd(now.get(Calendar.SECOND)));
        // The milliseconds keep two files opened in the same second from getting the same name.
        flnsb.append(ZeroAdd3(now.get(Calendar.MILLISECOND)));
        flnsb.append(".log");

        File svf = new File(flnsb.toString());
        String fln = svf.getAbsolutePath();

        try {
            // On failure bfw remains null, and the next write falls back to console output.
            bfw = new BufferedWriter(new FileWriter(fln));
        } catch (Exception exf) {
            System.out.println("LogFile 作成 ERROR : " + exf.getMessage());
        }
    }

    private String ZeroAdd(int ii) {
        StringBuffer sb = new StringBuffer("00");
        sb.append(ii);
        // Takes the last two characters of "00" followed by the number, so 9 becomes "09".
        return sb.substring(sb.length() - 2);
    }

    private String ZeroAdd3(int ii) {
        StringBuffer sb = new StringBuffer("000");
        sb.append(ii);
        // Three-digit form, so 45 becomes "045".
        return sb.substring(sb.length() - 3);
    }

    private String createMsg(String lvl, String msg) {
        Calendar now = Calendar.getInstance();
        StringBuffer msb = new StringBuffer();
        // Produces "[y/M/d H:m:s][LEVEL]message" without zero padding.
        msb.append("[");
        msb.append(now.get(Calendar.YEAR));
        msb.append("/");
        msb.append(now.get(Calendar.MONTH) + 1);
        msb.append("/");
        msb.append(now.get(Calendar.DATE));
        msb.append(" ");
        msb.append(now.get(Calendar.HOUR_OF_DAY));
        msb.append(":");
        msb.append(now.get(Calendar.MINUTE));
        msb.append(":");
        msb.append(now.get(Calendar.SECOND));
        msb.append("]");
        msb.append("[");
        msb.append(lvl);
        msb.append("]");
        msb.append(msg);
        return msb.toString();
    }

    /**
     * ログ出力情報を出力し行数を見て、ログのCloseを判断する。
     */
    private synchronized void logWrite(String lv, String msg) {

        // Nothing is written until the level has been set.
        if (outLvl < 0) { return; }

        //コンソールログ　Debug用
        if (_ali.getSystemOut().charAt(0) == 'y') { System.out.println(createMsg(lv, msg));  }

        //--------------------------------
        //ファイルログ
        //--------------------------------
        //設定行数を越えたら、ログファイルを切り替える
        if (++outLine > _ali.getLogLine()) { fclose(); outLine = 1; }

        try {
            // Opens a file if none is open, for example right after a rotation.
            getLogFile();
            bfw.write(createMsg(lv, msg));
            bfw.newLine();
            // Flushing per line keeps the file current without needing a close.
            bfw.flush();
        } catch (Exception exi) {
            // The fallback line has no timestamp, only "[LEVEL]message".
            System.out.println("[" + lv + "]" + msg);
            exi.printStackTrace();
        }
    }
}
