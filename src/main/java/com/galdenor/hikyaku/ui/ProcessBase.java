/*
 * Turns an HTTP request into a common message and carries saved per-session state across calls.
 * init must run first: it stores the request, response, session and message bundle, reads the
 * system and process IDs, and restores saveObj from the session. It then sets up the logger and
 * builds the message through the overridable newCommonMessage. Subclasses do their work in exec,
 * and finish writes saveObj back to the session or removes it. The saved object lives under an
 * attribute name that is itself kept in the session attribute HikyakuCmsSaveKeyList.
 */
package com.galdenor.hikyaku.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.distribute.ControlXml;
import com.galdenor.hikyaku.distribute.DistributeServlet;
import com.galdenor.hikyaku.security.dto.UserDto;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;

/**
 * フロントコンテキストからのリクエストを共通メッセージへ統一。<br>
 * ＧＥＴ／ＰＯＳＴのキーから作った各種情報はもとより、ＳＥＳＳＩＯＮ、システムＩＤなどを共通メッセージへ引き継ぐ。<br>
 * リクエスト情報はすべてセットする。<br> <br>
 * アプリケーション・クリエータでの拡張も可能。<br>
 * <ul>
 *  <li>newCommonMessage()　→　ＣｏｍｍｏｎＭｅｓｓａｇｅの返却インタフェース。拡張の際には、各自のオブジェクトを生成して返す</li>
 *  <li>finish()　→　共通メッセージを送り返す</li>
 *  <li>exec()　→　拡張実装する</li>
 * </ul>
 *
 */
public abstract class ProcessBase {
    /**
     * HttpRequest
     */
    protected HttpServletRequest request;
    /**
     * HttpResponse
     */
    protected HttpServletResponse response;
    /**
     * Session
     */
    protected HttpSession session;
    
    /**
     * ロガークラス
     */
    protected Logger log = null;
    
    /**
     * セーブオブジェクト
     */
    protected Object saveObj;

    /**
     * 制御ＸＭＬの情報
     */
    protected Document controlXml = null;
    
    /**
     * システムＩＤ
     */
    protected String sysId = null;
    /**
     * プロセスＩＤ
     */
    protected String process = null;
    /**
     * クラス名
     */
    protected String clnm = null;

    /**
     *　先頭ヘッダ
     */
    protected String msgHed = null;
    
    /**
     * メッセージリソース
     */
    protected ResourceBundle resource;
    
    /**
     * サーブレットｃｏｎｆｉｇオブジェクト<br>
     * 拡張クラス用に保持する
     */
    protected ServletConfig sconfig;
    
    
    /**
    * 初期化処理<br>
    * ＨｔｔｐＲｅｑｕｅｓｔ、ＨｔｔｐＲｅｓｐｏｎｓｅ、Ｂｕｎｄｌｅをセットし、ＣｏｍｍｏｎＭｅｓｓａｇｅを生成する。<br>
    * 
    * @param rq Httpリクエストオブジェクト
    * @param rs Httpレスポンスオブジェクト
    * @param rsb 多言語のリソースバンドル
    * @param sval システムID、プロセスID
    * @return 新しく生成したＣｏｍｍｏｎＭｅｓｓａｇｅ
    */
    public final CommonMessage init(HttpServletRequest rq,HttpServletResponse rs,ResourceBundle rsb,Map<DistributeServlet.SVAL,String> sval) {
        request = rq;
        response = rs;
        session = request.getSession();
        resource = rsb;
        
        //システムＩＤの設定
        sysId = sval.get(DistributeServlet.SVAL.sysId);
        //プロセスＩＤ
        process = sval.get(DistributeServlet.SVAL.ProcId);
        
        //保存用オブジェクトの取得
        String kprocess = (String) session.getAttribute("HikyakuCmsSaveKeyList");
        // The save key is read from the session on every init, so whichever key was last stored
        // there decides which object is restored.
        saveObj = session.getAttribute(kprocess);
        
        //ロガー設定
        setLogger();
        
        // This log line uses msgHed, so setLogger must run first. newCommonMessage is called last
        // so that an override can use log, sysId and session.
        log.fine(msgHed + resource.getString("InitStart"));

        return newCommonMessage();
    }
    
    /**
     * ロガー機能
     * ロガーとログ出力用のメッセージヘッダを設定する
     */
    private void setLogger() {
        //DocumentManagerから通番管理ＸＭＬをセット
        controlXml = ControlXml.newInstance().getDoc(sysId);
        
        clnm = getClass().getName();
        Package pk = getClass().getPackage();
        String pknm = null;
        // When getPackage returns null, the package name is cut from the class name before its
        // last dot; for example, com.a.MyProc gives com.a. A name with no dot is used whole.
        if (pk == null) {
            //パッケージ指定が無い場合
            int k = clnm.lastIndexOf(".");
            if (k >= 0) {
                pknm = clnm.substring(0,k);
            } else {
                pknm = clnm;
            }
        } else {
            pknm = pk.getName();
        }

        log = Logger.getLogger(pknm);
        Object[] msg = { process,clnm };
        // The header fills ProcessHeader from the bundle with the process ID as {0} and the class
        // name as {1}.
        msgHed = MessageFormat.format(resource.getString("ProcessHeader"),msg);
    }
    
    /**
     * 完了処理<br>
     * 利用者が必要な処理があれば拡張して記述する。そしてこのメソッドを呼び出して、共通メッセージを戻す。
     * @param msg 共通メッセージ
     * @return 共通メッセージ
     */
    public CommonMessage finish(CommonMessage msg) {
        log.fine(msgHed + resource.getString("FinishStart"));
        String kprocess = (String) session.getAttribute("HikyakuCmsSaveKeyList");
        // A subclass clears the saved state by setting saveObj to null before finish. Any other
        // value is stored back under the same key.
        if (saveObj == null) {
            session.removeAttribute(kprocess);
        }else {
            session.setAttribute(kprocess, saveObj);
        }
        return msg;
    }

    
    /**
     * 共通メッセージの生成<br>
     * Ｒｅｑｕｅｓｔ情報をメッセージにセットする。<br>
     * @return 未セットの共通メッセージ
     */
    protected CommonMessage newCommonMessage() {
        //ＨＴＴＰリクエスト情報を引き継ぐメッセージの生成
        CommonMessage cm = new CommonMessage();
        cm.setErrorStatus(CommonMessage.STATUS.NORMAL);
        //セッション情報
        cm.setSession(session);
        //システムＩＤ
        cm.setSysId(sysId);
        //文字コード
        cm.setCharCd("utf-8");
        //リクエスト情報　→　各メッセージ
        Enumeration<?> enumt = request.getParameterNames();
        while (enumt.hasMoreElements()) {
            String elm = (String) enumt.nextElement();
            // Every parameter is copied with its full value array, so a repeated key keeps all of
            // its values.
            cm.setReq(elm, request.getParameterValues(elm));
        }
        
        return cm;
    }

    /**
     * サーブレットｃｏｎｆｉｇオブジェクトのセット<br>
     * @param config サーブレットｃｏｎｆｉｇオブジェクト
     */
    public void setSconfig(ServletConfig config) {
        // init does not set this, so sconfig stays null unless the caller supplies it here.
        this.sconfig = config;
    }

    /**
     * ユーザ情報オブジェクトの取得
     * @return ユーザオブジェクト->存在しない場合はnull
     */
    protected UserDto getUerDto() {
        Object udt = session.getAttribute("LogInCheck.UserInf");
        // Null is returned both when the session has no user entry and when the attribute holds
        // some other type.
        if (udt instanceof UserDto) {
            return (UserDto)udt;
        }
        return null;
    }
    
    /**
     * ユーザＩＤの取得
     * @return ユーザＩＤ->存在しない場合は""
     */
    protected String getUserID() {
        UserDto ud = getUerDto();
        if (ud == null) {
            // An empty string, not null, stands for no logged-in user.
            return "";
        }
        return ud.getItemValue(UserDto.USER_ID);
    }

    /**
     * 実行処理<br>
     * 各処理の本体を実装するメソッド。アプリケーション・クリエータで拡張する。<br>
     * 共通メッセージというオブジェクトを用いて処理間の情報連携を行う。<br>
     *
     * @param msg リクエスト情報を含む共通メッセージ
     * @return 処理実行結果などを含む共通メッセージ
     * @throws java.lang.Exception 例外
     */
    abstract public CommonMessage exec(CommonMessage msg) throws Exception;

}
