/*
 * Writes DEBUG, INFO and ERROR lines for one plugin to the console and to rotating log files.
 * setLevel must run first: it loads AppLogInfo and maps the configured level, and until then
 * outLvl stays -1 and logWrite drops everything. Each write goes through the synchronized
 * logWrite, which counts lines, rotates with fclose once the configured count is passed, and lets
 * getLogFile lazily open a new file named with a timestamp.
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
public class AppLogOutImpl implements AppLogOut {
    //設定情報の入れ物
    private AppLogInfo _ali = null;

    private BufferedWriter bfw = null;

    /**
     * -1 means not configured yet; debug and info compare this value with the LEVEL_ constants to
     * decide whether to write.
     */
    private int outLvl = -1;
    /**
     * Number of lines written to the currently open file.
     */
    private int outLine = 0;

    /**
     * DEBUG 情報を出力する。
     *
     *  指定した内容を DEBUGの情報として出力する。
     * @param  msg 出力するメッセージ
     * <br />&nbsp;
     */
    public void debug(String msg) {
        if (outLvl >= LEVEL_DEBUG) {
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
        if (outLvl >= LEVEL_INFO) {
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
            bfw.close();
            bfw = null;
        } catch (Exception ce) {
            System.out.println("Close Error :" + ce.getMessage());
        }

        // Reset even when close throws, so the next write starts a fresh count.
        outLine = 0;
    }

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
    public void setLevel(String pid) {
        //設定情報の入れ物
        _ali = new AppLogInfo();
        _ali.init(pid);

        // The comparison is case-sensitive against lower-case values, so "error" and "info" are
        // matched, while anything else, including "ERROR" or the default "debug", falls through to
        // DEBUG.
        if (_ali.getLogOutLevel().equals("error")) {
            outLvl = LEVEL_ERROR;
        } else if (_ali.getLogOutLevel().equals("info")) {
            outLvl = LEVEL_INFO;
        } else {
            outLvl = LEVEL_DEBUG;
        }
    }

    //--------------------------------
    //    内部処理
    //--------------------------------

    /**
     * ファイルのストリームを取得する。
     * <br /><br />すでにファイルを取得済みの場合、<br />
     * これを使用する。ファイルを行数によってCloseした場合に、<br />
     * 次のファイルを取得する。<br />
     * ファイル名には作成日時（ミリ秒まで）を付ける。
     */
    private synchronized void getLogFile() {
        // An open writer is reused, so a new file is created only at the first write and after
        // each rotation.
        if (bfw != null) {
            return;
        }

        File dir = new File(_ali.getLogPath());
        if (!dir.exists()) {
            // Creates any missing directories of LogOutPath before the file is opened.
            dir.mkdirs();
        }

        Calendar now = Calendar.getInstance();
        StringBuffer flnsb = new StringBuffer();
        flnsb.append(_ali.getLogPath());
        flnsb.append(File.separator);
        flnsb.append(_ali.getLogName());
        flnsb.append(now.get(Calendar.YEAR));
        // The fields are padded to a fixed width, giving name+yyyyMMddHHmmssSSS.log; month 3
        // becomes "03" and millisecond 7 becomes "007".
        flnsb.append(ZeroAdd(now.get(Calendar.MONTH) + 1));
        flnsb.append(ZeroAdd(now.get(Calendar.DATE)));
        flnsb.append(ZeroAdd(now.get(Calendar.HOUR_OF_DAY)));
        flnsb.append(ZeroAdd(now.get(Calendar.MINUTE)));
        flnsb.append(ZeroAdd(now.get(Calendar.SECOND)));
        flnsb.append(ZeroAdd3(now.get(Calendar.MILLISECOND)));
        flnsb.append(".log");

        File svf = new File(flnsb.toString());
        String fln = svf.getAbsolutePath();

        try {
            // If opening fails, bfw stays null; the write in logWrite then throws and takes the
            // console fallback.
            bfw = new BufferedWriter(new FileWriter(fln));
        } catch (Exception exf) {
            System.out.println("LogFile 作成 ERROR : " + exf.getMessage());
        }
    }

    private String ZeroAdd(int ii) {
        StringBuffer sb = new StringBuffer("00");
        sb.append(ii);
        // Keeps the last two characters: 7 gives "007" and then "07", and 12 gives "0012" and then
        // "12".
        return sb.substring(sb.length() - 2);
    }

    private String ZeroAdd3(int ii) {
        StringBuffer sb = new StringBuffer("000");
        sb.append(ii);
        // Same idea with width 3: 7 gives "0007" and then "007".
        return sb.substring(sb.length() - 3);
    }

    private String createMsg(String lvl, String msg) {
        Calendar now = Calendar.getInstance();
        StringBuffer msb = new StringBuffer();
        // The timestamp fields are not padded, for example "[2024/3/5 9:7:4][INFO]text".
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

        // Drops every message, including ERROR, until setLevel has run.
        if (outLvl < 0) {
            return;
        }

        //コンソールログ　Debug用
        if (_ali.getSystemOut().charAt(0) == 'y') {
            System.out.println(createMsg(lv, msg));
        }

        //--------------------------------
        //ファイルログ
        //--------------------------------
        //設定行数を越えたら、ログファイルを切り替える
        if (++outLine > _ali.getLogLine()) {
            // With a limit of 5000, the 5001st increment passes the limit. The file is closed and
            // the count is set to 1, so this line counts toward the new file.
            fclose();
            // 切り替えた後のファイルにこの行を数える
            outLine = 1;
        }

        try {
            // After a rotation bfw is null here, so a new timestamped file is opened before the
            // write.
            getLogFile();
            bfw.write(createMsg(lv, msg));
            bfw.newLine();
            // Each line is flushed at once so that it reaches the file without waiting for close.
            bfw.flush();
        } catch (Exception exi) {
            // If the file cannot be written, the plain "[LEVEL]message" still goes to the console.
            System.out.println("[" + lv + "]" + msg);
            exi.printStackTrace();
        }
    }

}
