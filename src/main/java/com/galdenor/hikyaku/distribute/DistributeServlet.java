/*
 * Dispatches each GET or POST request to a process class chosen from request parameters, runs its
 * init, exec and finish steps, and forwards to a JSP page or to an XSL transform servlet. First it
 * refreshes control settings, wraps multipart requests, gathers request values into a map keyed by
 * SVAL, and runs a login check that can redirect. Exceptions while handling the process are logged
 * with a bundle message, stored in the session under SYSERR, and forwarded to the system error
 * page read from ControlXml. init creates the logger and sets up the DI container, both of which
 * later requests rely on.
 */
package com.galdenor.hikyaku.distribute;

import com.galdenor.hikyaku.containar.DiFactory;
import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.plugIn.PlugInUtils;
import com.galdenor.hikyaku.ui.ProcessBase;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * マルチパートリクエストを受け取れるのはこのサーブレットの
 * doGetメソッドのみ
 * 他のメソッドは、doGetに転送する為、他のプロセスからも使用可能
 */
public class DistributeServlet extends HttpServlet {

    private static final long serialVersionUID = -3047984956312134207L;

    /**
     * CommonMessage をリクエストに格納する属性名
     *
     * @see com.galdenor.hikyaku.dataobject.CommonMessage
     */
    public static final String MAPPING_KEY = "com.galdenor.hikyaku.CommMessage";
    /**
     * Request attribute holding the stylesheet path when forwardJsp sends an .xsl target to the
     * XMLFOWRD servlet.
     */
    public static final String XSLPATH = "com.galdenor.hikyaku.XslPath";

    /**
     * Servlet name looked up with getNamedDispatcher for .xsl targets.
     */
    public static final String XMLFOWRD = "XmlTransForm";

    /**
     * Request attribute set in forwardJsp from the raw pluginId parameter.
     */
    public static final String PLUGIN_ID = "HikyakuCmsPluginId";
    /**
     * @see com.galdenor.hikyaku.dataobject.RetrieveKeysInterface
     */
    public static final String KEY_SAVE_ID = "HikyakuCmsSaveKeyList";

    // リクエストの文字セット
    public static final String CHAR = "utf-8";

    /**
     * System id for the main control document, the DI container and the login check. A plugin id
     * equal to it is treated as no plugin.
     */
    public static final String SYSID = "HikyakuCmsMain";
    /**
     * Session attribute that carries the formatted system error text to the error page.
     */
    public static final String SYSERR = "SystemErrorMessage";
    private static final String LOGCHK = "LogOnCheck";
    private static final String LOGCHKDI = "LogOnCheckDiType";
    private static final String RESRC = "DistributeMessage";
    private static final String CONTF = "ControlFile";
    private static final String MUTLI = "multipart/form-data";
    private static final String DI_FL = "DiFile";
    private static final String DI_CLS = "DiClass";
    private static final String CONT_MODE = "ControlGetMode";

    /* リクエストパラメータ名と保存値のキー */
    public enum SVAL {
        /**
         * Each value is the request parameter saveValues reads. ErrPage, StMsg and ForwdJSP have
         * empty names because they hold derived values, not parameters.
         */
        sysId("pluginId"), ProcId("processId"), Act("action"), Reserve(
                "reserveSession"), ErrPage(""), StMsg(""), ForwdJSP("");

        private String _val;

        SVAL(String val) {
            _val = val;
        }

        public String getValue() {
            return _val;
        }
    }

    /**
     * Loaded when the servlet object is created, so a missing bundle fails construction with
     * MissingResourceException.
     */
    private ResourceBundle _resource = ResourceBundle.getBundle(RESRC);

    private ServletLogger _log;

    @Override
    public void destroy() {
        // Relies on init having created the logger.
        _log.logPut("finish", 2);
    }

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        _log = new ServletLogger(this);
        ServletUtils.setParent(this);

        // Dependency Injection
        DiFactory dif = DiFactory.getInstance();
        String fl = config.getInitParameter(DI_FL);
        String cls = config.getInitParameter(DI_CLS);
        // The container is configured only when at least one of the DiFile or DiClass init
        // parameters is non-empty.
        if ((fl != null && fl.length() > 0) || (cls != null && cls.length() > 0)) {
            dif.setContainar(cls, fl, SYSID);
        }
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        _log.logPut("doStart", 2);
        // Runs on every request and must come before saveValues, which reads the error page from
        // ControlXml.
        ServletUtils.setControl(SYSID, getInitParameter(CONTF),
                getInitParameter(CONT_MODE));

        // The encoding must be set before any parameter is read.
        request.setCharacterEncoding(CHAR);
        HttpServletRequest req = request;
        String conType = request.getContentType();
        // Prefix match, because a multipart Content-Type carries a boundary parameter after the
        // type.
        if (conType != null
                && conType.startsWith(MUTLI)) {
            req = new MultipartServletRequest(request);
        }

        // saveValues sends a 500 and throws when processId or action is missing or the error page
        // cannot be read. In that case nothing below runs.
        Map<SVAL, String> sval = saveValues(req, response);

        _log.logPut(sval.get(SVAL.StMsg), 1);

        String chk = ServletUtils.checkLogin(sval.get(SVAL.ProcId),
                getInitParameter(LOGCHK), getInitParameter(LOGCHKDI), SYSID,
                req, _resource);

        // A non-null result is the page to show instead, so the process is never created.
        if (chk != null) {
            sval.put(SVAL.ForwdJSP, chk);
            forwardJsp(sval, null, req, response);
            return;
        }

        ServletUtils.clearSession(sval, request.getSession());

        try {
            String pluginId = sval.get(SVAL.sysId);
            // Plugins load their own control XML. An empty id, or one equal to SYSID, keeps the
            // main one.
            if (pluginId != null
                    && pluginId.length() > 0
                    && !SYSID.equals(pluginId)) {
                PlugInUtils.setControlXml(pluginId);
            }
            ProcessBase process = ServletUtils.procNew(sval);
            _log.logPut("callInit : " + process.getClass().getName(), 2);
            process.setSconfig(getServletConfig());
            // init receives the same value map. A status other than NORMAL skips exec and finish
            // and forwards to the page getJspNm picks for that status.
            CommonMessage cmsg = process.init(req, response, _resource, sval);

            if (cmsg.getErrorStatus() != CommonMessage.STATUS.NORMAL) {
                forwardJsp(sval, cmsg, req, response);
                return;
            }
            // The application root is set only after init succeeded and before exec uses the
            // message.
            setAppRoot(cmsg, pluginId);
            _log.logPut("callExec", 2);

            cmsg = process.exec(cmsg);
            _log.logPut("callFinish", 2);

            process.finish(cmsg);
            _log.logPut("forwardJSP", 2);

            forwardJsp(sval, cmsg, req, response);
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
            sysError("NotFound", e
                    .getMessage(), sval, req, response);
        } catch(ClassNotFoundException e) {
            e.printStackTrace();
            sysError("NotFound2", e
                    .getMessage(), sval, req, response);
        } catch(ClassCastException e) {
            e.printStackTrace();
            sysError("AnMatch", e
                    .getMessage(), sval, req, response);
        } catch(Exception e) {
            e.printStackTrace();
            sysError("ExecError", e
                    .getMessage(), sval, req, response);
        }
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        doGet(request, response);
    }

    /**
     * For example, if the real path is "/srv/app/" and the plugin is "p1", the root becomes
     * "/srv/app//plugins/p1". For the main system it stays "/srv/app/".
     */
    private CommonMessage setAppRoot(CommonMessage cms, final String pluginId) {
        StringBuilder rpsb = new StringBuilder();

        rpsb.append(getServletContext()
                .getRealPath("/"));

        if (pluginId != null
                && pluginId.length() > 0
                && !SYSID.equals(pluginId)) {
            rpsb.append("/plugins")
                    .append(File.separator)
                    .append(pluginId);
        }
        cms.setAppRoot(rpsb.toString());
        return cms;
    }

    /**
     * エラー情報をセットし、エラー画面へ飛ばす
     *
     * @param mid
     *            ログに出力するメッセージログID
     * @param msg
     *            ログ付帯情報
     * @param req
     *            HttpServletRequest
     * @param res
     *            HttpServletResponse
     *
     * @throws IOException
     *             IO例外
     * @throws ServletException
     *             サーブレット例外
     */
    private void sysError(final String mid, final String msg,
            Map<SVAL, String> sval, HttpServletRequest req, HttpServletResponse res)
            throws IOException, ServletException {

        // Message arguments: {0} is the process id, {1} the action, and {2} the exception text.
        Object[] mparm = new Object[] {
                sval.get(SVAL.ProcId), sval.get(SVAL.Act), msg
        };

        String logMsg = MessageFormat.format(_resource.getString(mid), mparm);

        log(logMsg);

        // Kept in the session so the error page can read it after the forward.
        req.getSession()
                .setAttribute(SYSERR, logMsg);

        // ErrPage was filled in saveValues, so it is present whenever this runs after saveValues
        // returned.
        sval.put(SVAL.ForwdJSP, sval.get(SVAL.ErrPage));
        forwardJsp(sval, null, req, res);
    }

    /**
     * 次の画面へフォワードする
     *
     * @param req
     *            HttpServletRequest
     * @param res
     *            HttpServletResponse
     *
     * @throws IOException
     *             IO例外
     * @throws ServletException
     *             サーブレット例外
     */
    private void forwardJsp(Map<SVAL, String> sval, CommonMessage msg,
            HttpServletRequest req, HttpServletResponse res)
            throws IOException, ServletException {

        // With no message (login redirect or system error), ForwdJSP is the target. With a
        // message, getJspNm chooses the page from its status and ForwdJSP is ignored.
        String jsp = sval.get(SVAL.ForwdJSP);

        if (msg != null) {
            jsp =
                    ServletUtils.getJspNm(sval, msg
                            .getErrorStatus());
            req.setAttribute(MAPPING_KEY, msg);
        }
        _log.logPut("forward to " + jsp + " .", 2);
        // Read again from the raw request parameter, so it may be null when no plugin was given.
        req.setAttribute(PLUGIN_ID, req
                .getParameter(SVAL.sysId.getValue()));

        RequestDispatcher rd = null;
        // Targets ending in .xsl go to the named transform servlet with the path in XSLPATH.
        // Everything else is dispatched as a context-relative path.
        if (jsp.endsWith(".xsl")) {
            req.setAttribute(XSLPATH, jsp);
            rd = getServletContext()
                    .getNamedDispatcher(XMLFOWRD);
        } else {
            rd = getServletContext()
                    .getRequestDispatcher(jsp);
        }
        rd.forward(req, res);
    }

    /**
     * リクエストから値を取り出して保存する
     *
     * @param req
     *            HttpServletRequest
     * @param res
     *            HttpServletResponse
     *
     * @throws ServletException
     *             サーブレット例外
     */
    private Map<SVAL, String> saveValues(HttpServletRequest req,
            HttpServletResponse res) throws IOException, ServletException {

        // Only processId and action are required. pluginId and reserveSession may be absent and
        // are stored as null.
        if (req.getParameter(SVAL.ProcId.getValue()) == null
                || req.getParameter(SVAL.Act.getValue()) == null) {
            errSend("NullId", res);
            throw new ServletException("Process or Action not found");
        }

        Map<SVAL, String> ret = new HashMap<>();
        ret.put(SVAL.sysId, req.getParameter(SVAL.sysId.getValue()));
        ret.put(SVAL.ProcId, req.getParameter(SVAL.ProcId.getValue()));
        ret.put(SVAL.Act, req.getParameter(SVAL.Act.getValue()));
        ret.put(SVAL.Reserve, req.getParameter(SVAL.Reserve.getValue()));

        Object[] prm = new Object[] {
                ret.get(SVAL.ProcId), ret.get(SVAL.Act)
        };

        // Start message, logged by doGet before the login check.
        ret.put(SVAL.StMsg, MessageFormat.format(_resource
                .getString("ProcessMsg"), prm));

        // Every error path forwards to this page, so failing to read it ends the request here.
        try {
            ret.put(SVAL.ErrPage, ControlXml.newInstance()
                    .getSysErrorPage(SYSID));
        } catch(Exception ex) {
            errSend("SysErrorNFD", res);
            throw new ServletException(ex);
        }
        return ret;
    }

    /**
     * エラー情報を送出する
     *
     * @param msg
     *            ログに出力するメッセージとそのID
     * @param res
     *            HttpServletResponse
     *
     * @throws IOException
     *             IO例外
     */
    private void errSend(String msg, HttpServletResponse res) throws IOException {

        // If the bundle lacks the key, the key itself is logged and sent as the 500 message.
        String outm = msg;
        try {
            outm = _resource.getString(msg);
        } catch(MissingResourceException e) {
        }
        log(outm);
        res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, outm);
    }

    /**
     * Accessors for the bundle, logger and configuration. The logger is null until init has run.
     */
    public final ResourceBundle getResource() {
        return _resource;
    }

    public final ServletLogger getLog() {
        return _log;
    }

    public final ServletConfig getConfig() {
        return super.getServletConfig();
    }
}
