package com.galdenor.hikyaku.distribute;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * DistributeServletのログ管理クラス。
 * <p>
 * 出力はあるレベルの場合のみ出力されます。<br>
 * 出力するレベルはServletの初期化パラメータ"LogOut"にて設定されます。<br>
 * <table>
 *  <tr>
 *   <th>レベル</th>  <th>ログ出力内容</th>
 *  </tr>
 *  <tr>
 *   <td>0</td>    <td>無し（空白:未定義）</td>
 *  </tr>
 *  <tr>
 *   <td>1</td>    <td>（yesの場合）基本情報のみを出力</td>
 *  </tr>
 *  <tr>
 *   <td>2</td>    <td>（all の場合）全情報を出力</td>
 *  </tr>
 * </table>
 * </p>
 */
public class ServletLogger {
    /**
     * LogOutキーワード。
     * 
     */
    private static final String LOGP = "LogOut";

    /**
     * Servletオブジェクト。
     * 
     */
    private DistributeServlet _parent = null;
    /**
     * Properties
     * 
     */
    private ResourceBundle _resource = null;

    /**
     * LogOut値。
     * 
     */
    private String _val = null;

    /**
     * コンストラクタ。
     * 
     * @param parent
     */
    public ServletLogger(DistributeServlet parent) {
        init(parent);
    }

    /**
     * 設定を読み込み、初期化する。
     * 
     * <p>
     * "LogOut"の設定値により、ログレベルをチェック
     * </p>
     * 
     */
    private void init(DistributeServlet parent) {
        _parent = parent;
        _resource = parent.getResource();

        _val = _parent.getInitParameter(LOGP);
        logPut("init", 2);
        if (null != _val && _val.toLowerCase().equals("yes")) {
            logPut(_resource.getString("setLogPut"), 1);
        }
        if (null != _val && _val.toLowerCase().equals("all")) {
            logPut(_resource.getString("setLogPut"), 2);
        }
    }

    /**
     * ログ出力
     * 
     * @param msg メッセージ
     * @param lvl 出力するログレベル
     */
    public void logPut(String msg, int lvl) {
        if (cnvLvl() >= lvl) {

            String outm = msg;
            try {
                outm = _resource.getString(msg);
            } catch (MissingResourceException mie) {
            }
            _parent.log(outm);
        } //if
    }

    private int cnvLvl() {
        int lvl = 0;
        String val = _parent.getInitParameter(LOGP);
        if (null != val && val.toLowerCase().equals("yes")) {
            lvl = 1;
        }
        if (null != val && val.toLowerCase().equals("all")) {
            lvl = 2;
        }
        return lvl;
    }
}
