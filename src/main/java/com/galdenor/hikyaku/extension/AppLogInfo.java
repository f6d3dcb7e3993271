/*
 * Loads logging settings for one plugin from AppLogOut.properties in the plugin's folder, which is
 * resolved from "/plugins/<pid>" by ServletUtils.whichFile. Any key the file does not supply gets
 * a default, and LogOutPath is rewritten to sit under that plugin folder. The getters only read
 * the resulting Properties, so init must run before any of them because property is created only
 * there.
 */
package com.galdenor.hikyaku.extension;

import com.galdenor.hikyaku.distribute.ServletUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Properties;

/**
 * アプリケーションログの定義及び設定情報管理Common class<br>
 * ログ情報の管理を行う<br />
 * 各クラスから各種ログに関する情報を取り扱う。<br />
 * 　 <br />
 *  各プラグイン専用のパス（/plugins/プラグインID）に<br />
 *  AppLogOut.properties を配置した場合は、その設定を優先とする。
 *
 */
public final class AppLogInfo {

    private static final String BASE_DIR = "/plugins/";
    //ファイル名は最初にスラッシュを付ける
    private static final String FLNAME = "/AppLogOut.properties";

    /**
     * Created afresh by getProperties on each init, so calling init again drops every value loaded
     * before.
     */
    private Properties property = null;

    /**
     * constructor
     */
    public AppLogInfo() {
    }

    /**
     * ログファイル名を返す。
     * <br />ログファイル名を返す。（ログファイル名は
     *   【logName+yyyyMMddHHmmssSSS+.log】）
     *
     * @return String
     */
    public String getLogName() {
        return property.getProperty("LogOutName");
    }

    /**
     * ログファイルを作成するパスを返す。
     * <br />ログファイルを作成するパスを返す。
     *
     * @return String
     */
    public String getLogPath() {
        return property.getProperty("LogOutPath");
    }

    /**
     * 1つのログファイルに何行書き込むかを返す。この行数に達した場合、ログファイルを<br />
     * Closeし、別のログファイルに次の行を書き込む。
     *
     * @return int
     */
    public int getLogLine() {
        int mli = 0;
        try {
            // A missing or non-numeric value makes parseInt throw, and the catch below sets 1.
            mli = Integer.parseInt(property.getProperty("LogLineCount"));
        } catch (Exception e) {
            mli = 1;
        }
        // The result is never below 100. For example "50" gives 100, "abc" gives 1 and then 100,
        // and the default "5000" stays 5000.
        mli = Math.max(mli, 100); //下限100行
        return mli;
    }

    /**
     * どの情報のログを取得するかを指定する。
     * <br /><br />【DEBUG、INFO、ERROR】のいずれか。
     * <br />Debugを指定した場合、すべて取得する。
     * <br />Infoを指定した場合、Debugは取得しない。
     * <br />Errorを指定した場合、サーバーエラーはすべて取得する。
     *
     * @return String
     */
    public String getLogOutLevel() {
        return property.getProperty("LogOutLevel");
    }

    /**
     * Servlet のログに直接追加するかどうかを確認する。
     * <br /><br />「Yes」であれば追加する、「No」であれば追加しない。
     *
     * @return String
     */
    public String getSystemOut() {
        // Lower-cased so that callers can test the first character against 'y'. The default "Yes"
        // becomes "yes".
        return property.getProperty("SystemOut").toLowerCase();
    }

    /**
     * 任意のキーを指定して、その値を返す。
     *
	 * @param argName キー名。
     * @return String
     */
    public String getPropertyByName(String argName) {
        return property.getProperty(argName);
    }

    /**
     * appSysId プロパティファイルの内容を取り込む
     * <br />「/plugins/appSysId/AppLogOut.properties」
     *   ファイルを取得する
     *
     * @param pid AppSysId
     */
    public void init(String pid) {
        getProperties(pid);
    }

    /**
     * プロパティ情報を取得する
     *
     * @param  pid プラグインID
     * <br />&nbsp;
     */
    private void getProperties(String pid) {
        property = new Properties();

        //対応する各プラグインのフォルダを取得する。
        StringBuilder sb = new StringBuilder();
        sb.append(BASE_DIR).append(pid);
        // Resolved plugin folder, which is the base for both the properties file and the log
        // directory.
        String ppath = ServletUtils.whichFile(sb.toString());

        try {
            File pfl = new File(ppath + FLNAME);
            if (pfl.exists()) {
                try (FileInputStream is = new FileInputStream(pfl)) {
                    property.load(is);
                }
            } else {
                // A missing file is not an error: the default block below fills in every key.
                System.out.println("### properties File [" + sb + "] が存在しません。初期値が使用されます。");
            }
        } catch (FileNotFoundException ffe) {
            System.out.println("### properties File [" + sb + "] が存在しません。初期値が使用されます。");
        } catch (Exception fex) {
            System.out.println("### properties Fileの取得に失敗しました。\n"
                               + fex.getMessage() + "\n初期値が使用されます。");
        }

        // An absent LogOutPath becomes the plugin folder itself; a given one is always treated as
        // relative to that folder.
        String lpath = property.getProperty("LogOutPath");

        if (lpath == null) {
            property.setProperty("LogOutPath", ppath);
        } else {
            StringBuilder ps = new StringBuilder();
            ps.append(ppath);
            // A separator is added only when the value does not already start with one. With ppath
            // "/p/A", "logs" and "/logs" both give "/p/A/logs", and "" gives "/p/A".
            if (lpath.length() > 0 && lpath.charAt(0) != File.separatorChar) {
                ps.append(File.separator);
            }
            ps.append(lpath);

            property.setProperty("LogOutPath", ps.toString());
        }

        // Defaults are applied only to keys that are still missing, so values from the file always
        // win.
        if (property.getProperty("LogOutName") == null) {
            property.setProperty("LogOutName", "ApplicationLog");
        }

        if (property.getProperty("LogLineCount") == null) {
            property.setProperty("LogLineCount", "5000");
        }

        if (property.getProperty("LogOutLevel") == null) {
            property.setProperty("LogOutLevel", "debug");
        }

        if (property.getProperty("SystemOut") == null) {
            property.setProperty("SystemOut", "Yes");
        }
    }
}
