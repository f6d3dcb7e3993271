/*
 * Static helpers for the dispatch servlet, sharing one parent servlet reference. setParent must be
 * called before setControl, getResource or whichFile, which read the parent's resource bundle, log
 * or servlet config. setControl loads a plugin's control XML and refreshes its master XML.
 * clearSession records the plugin and process of each request in the session and removes the
 * previous process's data when the process changes. checkLogin, getJspNm and procNew read
 * ControlXml settings to choose an authentication page, turn a status into a forward path, and
 * build the service class, either directly or through a DI container.
 */
package com.galdenor.hikyaku.distribute;

import com.galdenor.hikyaku.containar.DiContainer;
import com.galdenor.hikyaku.containar.DiFactory;
import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.distribute.DistributeServlet.SVAL;
import com.galdenor.hikyaku.extension.MasterXmlFactory;
import com.galdenor.hikyaku.plugIn.PlugInUtils;
import com.galdenor.hikyaku.system.LogOnCheck;
import com.galdenor.hikyaku.ui.ProcessBase;
import com.galdenor.hikyaku.util.ComUtils;
import com.galdenor.hikyaku.util.StopControl;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 
 * DistributeServletのユーティリティクラス。
 * <P>
 * ・コントロールXML設定<br>
 * ・セッションクリア<br>
 * ・ログインチェック<br>
 * ・JSP名称取得<br>
 * ・クラス生成<br>
 * ・リソースファイル取得<br>
 * を行います。
 * </P>
 * 
 */
public class ServletUtils {
    /**
     * プラグインＩＤ(System)。
     * 
     */
    private static final String SYS = "System";
    /**
     * フォワードURL/plugins/マッチング値。
     * 
     */
    private static final String PLUGIN_BASE = "/plugins/";
    /**
     * フォワードURL/control/マッチング値。
     * 
     */
    private static final String COMMON_BASE = "/control/";

    /**
     * Stays null until setParent is called; any helper that dereferences it before then throws
     * NullPointerException.
     */
    private static DistributeServlet _parent = null;

    /**
     * 親Servletを設定
     * 
     * @param parent
     */
    public static final void setParent(DistributeServlet parent) {
        _parent = parent;
    }

    /**
     * プラグインのControlXMLを設定する。
     * <p>
     * 未設定の場合、または mode == "all" の場合に設定し、マスタXMLを更新する。
     * </p>
     * 
     * @param pluginId プラグインＩＤ
     * @param cntf コントロールXML
     * @param mode セットモード
     */
    public static final void setControl(String pluginId, String cntf, String mode) {
        ControlXml cntX = ControlXml.newInstance();
        // The control XML loads only when the plugin has none yet, or when mode equals "all" in
        // any case, which forces a reload; mode is not read when no document exists yet, because
        // the || short-circuits.
        if (null == cntX.getDoc(pluginId) || "all".equals(mode.toLowerCase())) {
            cntX.setControl(pluginId, cntf, _parent.getResource());
            // マスタＸＭＬを更新。
            MasterXmlFactory.newInstance().resetMaster(pluginId);
            //メッセージ処理
            String msgval = cntf;
            // When no file name was given, the log message shows the root element name of the
            // loaded document instead.
            if (null == cntf) {
                msgval = cntX.getDoc(pluginId).getDocumentElement().getNodeName();
            } //if
            Object[] msg = { pluginId, msgval };
            // The setControlXml pattern receives the plugin id as {0} and the file or root element
            // name as {1}.
            _parent.getLog().logPut(
                    MessageFormat.format(_parent.getResource().getString("setControlXml"), msg), 1);
        }
    }

    /**
     * ・セッション情報のクリア<br>
     * ・プロセスＩＤによるデータクリア
     * <p>
     * 設定のプロセス毎のデータ削除属性を見て、前回プロセスのセッションデータをクリアする。
     * </P>
     * 
     * @param sval サービスクラスパラメータ
     * @param session セッション
     */
    @SuppressWarnings("unchecked")
    public static final void clearSession(Map<DistributeServlet.SVAL, String> sval,
            HttpSession session) {
        // 前回のセッション内データをクリアするために一回前のセッション保存プロセスＩＤを取得
        String previousPID = (String) session.getAttribute("HikyakuCmsSaveKeyList");
        // 前回のプラグインＩＤ（下で今回の値に書き換える前に取る）
        String previousPlg = (String) session.getAttribute("HikyakuCmsPluginId");
        // 今回処理のセッション付帯データ主キーリストを生成
        StringBuilder sb = new StringBuilder();
        // The key has the form sysId_ProcId; for example, plugin "shop" with process "list" gives
        // "shop_list". It is stored as the save key and compared with the previous one below.
        sb.append(sval.get(SVAL.sysId));
        sb.append("_");
        sb.append(sval.get(SVAL.ProcId));
        // 今回処理のセッション付帯データ主キーリストを保持するセッションデータキーを作成
        session.setAttribute("HikyakuCmsPluginId", sval.get(SVAL.sysId));
        session.setAttribute("HikyakuCmsSaveKeyList", sb.toString());

        // 以下からの処理は不要とする（CMS）
        if ("HikyakuCmsMain".equals(sval.get(SVAL.sysId))) {
            // The CMS main plugin records its keys but never triggers clearing.
            return;
        }

        // 予約指定(y...)の場合はクリアしない
        String rs = sval.get(SVAL.Reserve);
        // Any Reserve value starting with y or Y, such as "Yes", skips clearing.
        if (null != rs && rs.length() > 0 && rs.toLowerCase().startsWith("y")) {
            return;
        }

        // リストに含まれるプロセスの場合はクリアしない
        List<String> ndlst = PlugInUtils.getPplist();
        // The same list serves two purposes: a process whose key appears in it keeps its data, and
        // its entries are the attribute names removed when clearing does happen.
        if (ndlst.contains(sb.toString())) {
            return;
        }
        // Any exception here ends clearing silently, and attributes removed before the exception
        // stay removed.
        try {
            // セッションデータをクリアするかどうか。
            Boolean clr = true;
            // SaveNotDel is consulted only when the plugin is unchanged; when the plugin changes,
            // data is cleared whatever that setting says.
            if (sval.get(SVAL.sysId).equals(previousPlg)) {
                String chk = ControlXml.newInstance().getProcDef(sval.get(SVAL.ProcId),
                        sval.get(SVAL.sysId), ControlXml.PROCCONT.SaveNotDel);
                if (null != chk && chk.toLowerCase().equals("yes")) {
                    // セッションデータをクリアしない
                    clr = false;
                }
            }
            // Clearing needs a previous key that differs from the current one, so the first
            // request of a session and a repeat of the same process remove nothing.
            if (clr && null != previousPID && !previousPID.equals(sb.toString())) {
                // 前回処理のセッション付帯データ主キーリストを削除
                session.removeAttribute(previousPID);
                // リストのセッション付帯データを削除
                for (String key : ndlst) {
                    session.removeAttribute(key);
                }
            }
        } catch (Exception e) {
            //無視
        }
    }

    /**
     * 権限チェックを行う。<br>
     * 指定の認証クラスを生成し権限チェックを行う。<br>
     * プロセスＩＤがSystemの場合は、ログインチェックを行わない。<br>
     * 
     * @param proc プロセスＩＤ
     * @param chkCls 認証クラスパス
     * @param di DIによる生成を行うか
     * @param pluginId プラグインID
     * @param request HttpServletRequest
     * @param resource プロパティ
     * @return null 認証エラーではない(OK)<br>
     * 上記以外＝JSPのURLを返す。
     */
    public static final String checkLogin(String proc, String chkCls, String di,
            String pluginId, HttpServletRequest request, ResourceBundle resource) {
        if (SYS.equals(proc)) {
            //システム起動用はログイン不要
            return null;
        }
        // The global stop is checked before the authentication class, so a stopped system returns
        // its stop page even for processes that have no authentication class.
        StopControl stc = StopControl.newInstance();
        if (stc.check()) {
            //全体停止が優先
            return stc.getJspUrl();
        }

        // 認証無し指示か否かチェック
        if (null == chkCls) {
            // 指定なしの場合はログインチェック無し
            return null;
        }
        // 認証クラス生成
        try {
            LogOnCheck lochk = newCheckCls(chkCls, di, pluginId);
            // check returning false means the request passes; true means the page from getJspUrl
            // is returned instead.
            if (!lochk.check(request)) {
                // 認証○
                return null;
            }
            return lochk.getJspUrl(request, resource);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // 認証クラスが生成できない・チェックで例外の場合は通さず、システムエラー画面へ
        try {
            // Reached only when creating or running the check threw; the plugin's system error
            // page is used, and if that lookup also fails, the class name is wrapped in an
            // IllegalStateException.
            return ControlXml.newInstance().getSysErrorPage(pluginId);
        } catch (Exception e) {
            throw new IllegalStateException(chkCls, e);
        }
    }

    /**
     * @param chkCls
     * @param di
     * @param pluginId
     * @return 認証クラス生成
     * @throws Exception
     */
    private static LogOnCheck newCheckCls(String chkCls, String di, String pluginId)
            throws Exception {
        Class<?> chkc = Class.forName(chkCls);
        // Any non-empty di value selects the plugin's container. The class is still loaded by name
        // first, so an unknown class name fails in either mode.
        if (null != di && 0 != di.length()) {
            // ＤＩによりインジェクション
            DiContainer dc = DiFactory.getInstance().getContainer(pluginId);
            return (LogOnCheck) dc.getComponent(chkc);
        } else {
            return (LogOnCheck) chkc.newInstance();
        }
    }

    /**
     * 制御部に対するＪＳＰアドレスを取得。
     * 
     * @param sval サービスクラスパラメータ
     * @param sts 処理ステータス
     * @return JSP名
     * @throws ServletException 設定値無しの場合発生
     */
    public static final String getJspNm(Map<SVAL, String> sval, CommonMessage.STATUS sts)
            throws ServletException {
        ControlXml cntX = ControlXml.newInstance();
        String pid = sval.get(SVAL.ProcId);
        String act = sval.get(SVAL.Act);
        String pluginId = sval.get(SVAL.sysId);
        try {
            String ret = null;
            // A null status and any failed lookup are wrapped as a ServletException by the catch
            // below; a status outside the four cases leaves ret null.
            switch (sts) {
            case NORMAL:
                ret = cntX.getActDef(pid, act, pluginId, ControlXml.ACTCONT.NextPage);
                break;
            case CAUTION:
                ret = cntX.getActDef(pid, act, pluginId, ControlXml.ACTCONT.CautionPage);
                break;
            case WARNING:
                ret = cntX.getActDef(pid, act, pluginId, ControlXml.ACTCONT.WarningPage);
                break;
            case ERROR:
                ret = cntX.getActDef(pid, act, pluginId, ControlXml.ACTCONT.ErrorPage);
                break;
            default:
                break;
            } //switch
            // Paths for the CMS main plugin are returned exactly as configured, even null, and get
            // no prefix.
            if ("HikyakuCmsMain".equals(pluginId)) {
                return ret;
            } //if
            if (ret.startsWith(PLUGIN_BASE)) {
                // 絶対パス(プラグイン配下）
                return ret;
            } //if
            if (ret.startsWith(COMMON_BASE)) {
                // 絶対パス(共通配下）
                return ret;
            } //if
            // Relative paths are placed under the plugin folder; for example, plugin "shop" with
            // "list.jsp" or "/list.jsp" gives "/plugins/shop/list.jsp".
            StringBuilder sb = new StringBuilder();
            sb.append(PLUGIN_BASE);
            sb.append(pluginId);
            if (ret.charAt(0) != '/') {
                sb.append("/");
            } //if
            sb.append(ret);
            return sb.toString();
        } catch (Exception ex) {
            throw new ServletException(ex);
        }
    }

    /**
     * サービスクラスを生成する。<br>
     * ・コントロールXMLのクラス属性を参照し、クラス生成<br>
     * ・DiContainer利用の場合、利用. <br>
     * 
     * @param sval サービスクラスパラメータ
     * @return ProcessBase
     * @throws IllegalArgumentException コントロールXML設定エラー
     * @throws ClassNotFoundException クラスが見つからない場合
     * @throws ClassCastException 指定のクラスがProcessBaseではない場合
     */
    public static final ProcessBase procNew(Map<SVAL, String> sval)
            throws IllegalArgumentException, ClassNotFoundException, ClassCastException {
        // コントロールXMLから、Actionに対するクラス
        String[] clsVal = getExecClassValue(sval);
        // DI is used when the UseDi attribute starts with y or Y; a null or any other value
        // creates the class by its ExecClass name.
        if ((null != clsVal[1]) && (null != clsVal[1])
                && (clsVal[1].toLowerCase().startsWith("y"))) {
            // DIコンテナを使用してクラス生成
            return getClassByDi(clsVal, sval.get(SVAL.sysId));
        } else {
            // 単純クラス生成
            return getClassByName(clsVal[0]);
        } //if
    }

    /**
     * リソースファイルを読み込む。
     * 
     * @param fnm ファイル名
     * @return InputStream
     */
    public static final InputStream getResource(String fnm) {
        String path = ComUtils.convPath(fnm, false);
        // The servlet context resource is tried first, then the file system with the same
        // converted path; null means neither was found, and the caller owns closing the stream.
        InputStream is = _parent.getConfig().getServletContext().getResourceAsStream(path);
        if (null != is) {
            return is;
        }
        File fl = new File(path);
        if (!fl.exists()) {
            return null;
        } //if
        try {
            return new FileInputStream(fl);
        } catch (Exception e) {
            //無視しnullを返す。
        }
        return null;
    }

    /**
     * ファイルの物理位置を示す。
     * 
     * @param fileName ファイル名
     * @return String
     */
    public static final String whichFile(String fileName) {
        // getRealPath can return null when the container cannot map the path to a physical file.
        return _parent.getConfig().getServletContext().getRealPath(ComUtils.convPath(fileName, false));
    }

    /**
     * サービスクラス、DI/Cont利用を示す要素属性を参照し値を求める。
     * <p>
     * 属性取得エラーは致命的エラーとしIllegalArgumentExceptionを返却する。
     * </p>
     * 
     * @param sval サービスクラスパラメータ
     * @return [0]＝クラス名　[1] = Di利用有無　[2] = キー値
     * @throws IllegalArgumentException コントロールXML設定エラー
     */
    private static String[] getExecClassValue(Map<SVAL, String> sval)
            throws IllegalArgumentException {
        try {
            // Four slots are allocated but only indexes 0 to 2 are filled; index 3 stays null.
            String[] ret = new String[4];
            String pid = sval.get(SVAL.ProcId);
            String act = sval.get(SVAL.Act);
            String sid = sval.get(SVAL.sysId);
            ret[0] = ControlXml.newInstance().getActDef(pid, act, sid,
                    ControlXml.ACTCONT.ExecClass);
            ret[1] = ControlXml.newInstance().getExecAtrValue(ControlXml.CLS_ATR.UseDi, pid, act,
                    sid);
            ret[2] = ControlXml.newInstance().getExecAtrValue(ControlXml.CLS_ATR.keyVal, pid, act,
                    sid);
            return ret;
        } catch (Exception de) {
            de.printStackTrace();
            // Any lookup failure is reported as an IllegalArgumentException carrying "ExecClass"
            // and the cause.
            throw new IllegalArgumentException("ExecClass", de);
        }
    }

    /**
     * DIコンテナによりクラス生成。
     * 
     * @param atr [0]＝クラス名　[2] = キー値
     * @param sysId プラグインID
     * @return ProcessBase
     * @throws ClassNotFoundException クラスが見つからない場合
     * @throws ClassCastException 指定のクラスがProcessBaseではない場合
     */
    private static ProcessBase getClassByDi(String[] atr, String sysId)
            throws ClassNotFoundException, ClassCastException {
        try {
            DiContainer di = DiFactory.getInstance().getContainer(sysId);
            Object obj;
            // A key value starting with "clas", such as "class", looks the component up by type;
            // any other value is used as the component's key. A null key value is caught below and
            // reported as ClassNotFoundException.
            if (atr[2].toLowerCase().startsWith("clas")) {
                obj = di.getComponent(Class.forName(atr[0]));
            } else {
                obj = di.getComponent(atr[2]);
            }
            if (obj instanceof ProcessBase) {
                return (ProcessBase) obj;
            } else if (null == obj) {
                // DIに登録が無い場合は、クラスが見つからない
                throw new ClassNotFoundException(atr[0]);
            } else {
                throw new ClassCastException(new StringBuilder("ProcessBase (").append(atr[0])
                        .append(")").toString());
            }
        } catch (ClassCastException e) {
            // ClassCastException is rethrown unchanged so callers can tell a wrong type from a
            // missing class; every other failure becomes ClassNotFoundException with its cause.
            throw e;
        } catch (Exception e) {
            throw new ClassNotFoundException(atr[0], e);
        }
    }

    /**
     * 名前によりクラス生成。
     * 
     * @param classNm クラス名称
     * @return ProcessBase
     * @throws ClassNotFoundException クラスが見つからない場合
     * @throws ClassCastException 指定のクラスがProcessBaseではない場合
     */
    private static ProcessBase getClassByName(String classNm) throws ClassNotFoundException,
            ClassCastException {
        try {
            // Requires a no-argument constructor the caller can access; instantiation failures
            // surface as ClassNotFoundException.
            Object processObj = Class.forName(classNm).newInstance();
            if (processObj instanceof ProcessBase) {
                return (ProcessBase) processObj;
            } else {
                throw new ClassCastException(new StringBuilder("ProcessBase (").append(classNm)
                        .append(")").toString());
            }
        } catch (ClassCastException e) {
            throw e;
        } catch (Exception e) {
            throw new ClassNotFoundException(classNm, e);
        }
    }

}
