/*
 * Static helpers for JSP pages that look up message texts either in a master definition selected
 * by system id or in a resource bundle, and optionally fill MessageFormat placeholders. They also
 * pull returned or submitted values from a CommonMessage stored in the request or a KeyList named
 * in the session, and build HTML fragments for a text input and an error line. Several methods
 * share the request attribute "com.galdenor.hikyaku.CommMessage" and the session attribute
 * "HikyakuCmsSaveKeyList", so pages must store those objects under exactly these names.
 */
package com.galdenor.hikyaku.util;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.KeyList;
import com.galdenor.hikyaku.extension.MasterXmlControl;
import com.galdenor.hikyaku.extension.MasterXmlFactory;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpSession;

public class MessageUtil{

    // マスタ名
    private static final String MSG = "messageData";
    private static final String MSGDT = "messageDataName";

    // text input tag 文字列
    private static final String IPTAG = "<input type=\"text\"";

    /** マスター定義から取得 */
    public static final String getMessage(String cd, String sysid){
        // The master for the given system id is queried for row cd of messageData, and the text is
        // taken from that row's messageDataName entry.
        MasterXmlControl mxc = MasterXmlFactory.newInstance().getMasterXml(sysid);
        Map<String, String> dtmp = mxc.getItemValue(MSG, cd);

        return dtmp.get(MSGDT);
    }

    /** マスター定義から取得&フォーマット */
    public static final String getMessage(String cd, String sysid, Object[] parm){
        // Placeholders such as {0} are filled from parm, so a stored text "{0} is required" with
        // parm {"Name"} gives "Name is required"; an apostrophe in the stored text is a
        // MessageFormat quote character and vanishes unless doubled.
        return MessageFormat.format(getMessage(cd, sysid), parm);
    }
    public static final String getMessage(String cd, String sysid, List<String> parm){
        return getMessage(cd, sysid, parm.toArray());
    }
    public static final String getMessage(String cd, String sysid, String... parm){
        // The cast passes the array as the parameter list; a call with only cd and sysid resolves
        // to the two-argument overload, not to this varargs one.
        return getMessage(cd, sysid, (Object[]) parm);
    }

    /** MessageResource File から取得 */
    public static final String getRsrcMsg(String rfl, String cd){
        ResourceBundle rb = ResourceBundle.getBundle(rfl);
        // getString throws MissingResourceException when cd is absent from the bundle.
        return rb.getString(cd);
    }

    /** MessageResource File から取得&フォーマット */
    public static final String getRsrcMsg(String rfl, String cd, Object[] parm){
        return MessageFormat.format(getRsrcMsg(rfl, cd), parm);
    }
    public static final String getRsrcMsg(String rfl, String cd, List<String> parm){
        return getRsrcMsg(rfl, cd, parm.toArray());
    }
    public static final String getRsrcMsg(String rfl, String cd, String... parm){
        return getRsrcMsg(rfl, cd, (Object[]) parm);
    }

    /** 前画面のCommonMessageからrequestされたデータを取得 */
    public static final String getItem(CommonMessage msg, String item, boolean nocnv){

        if (msg == null){ return ""; }

        String val = null;
        // The response value is used only while the status is NORMAL; with an error status, the
        // request value below is what gets returned.
        if (msg.getErrorStatus() == CommonMessage.STATUS.NORMAL){
            if (nocnv){
                val = msg.getResMsg(item);      // no converted value
            }
            else {
                val = msg.getResMsg4JSP(item);  // jsp出力用に変換を行う
            }
        }

        // An empty or missing response value falls back to what was submitted, so a page shows
        // server-set data first and otherwise redisplays the user's input; nocnv picks the raw or
        // the JSP-converted value in both steps.
        if (val == null || val.equals("")){
            if (nocnv){
                val = msg.getReqStr(item);      // no converted value
            }
            else {
                val = msg.getReq4JSP(item);     // jsp表示用に変換を行う
            }
        }

        return val;
    }

    /** 前画面のCommonMessageからrequestされたデータを取得 */
    public static final String getItem(ServletRequest req, String item, boolean nocnv){
        CommonMessage msg = (CommonMessage)req.getAttribute("com.galdenor.hikyaku.CommMessage");
        return getItem(msg, item, nocnv);
    } 

    /** KeyListから項目値を取得 */
    public static final String getKeyItem(KeyList kl, String item){
        if (kl == null){ return ""; }
        return kl.getRetrieve4Jsp(item);
    }

    /** セッションに保存されたKeyListから項目値を取得 */
    public static final String getKeyItem(HttpSession session, String item){
        // The session holds the name of another attribute, and that attribute holds the KeyList,
        // so two lookups are needed; a missing KeyList gives null here, whereas the KeyList
        // overload gives "" for null.
        String proId = (String)session.getAttribute("HikyakuCmsSaveKeyList");
        KeyList kl = (KeyList)session.getAttribute(proId);
        if (kl == null){ return null; }
        return getKeyItem(kl, item);
    }

    /** 自由項目値を取得 */
    public static final String getSpare(HttpSession session, String pos){
        // pos must be an integer string, or Integer.parseInt throws NumberFormatException.
        return getSpare(session, Integer.parseInt(pos));
    }

    public static final String getSpare(HttpSession session, int ipos){
        String proId = (String)session.getAttribute("HikyakuCmsSaveKeyList");
        KeyList kl = (KeyList)session.getAttribute(proId);
        if (kl == null){ return null; }

        Object val = kl.getSpare(ipos);
        if (val == null){
            // An unset spare value gives "" rather than null; a non-null one is converted for JSP
            // output using the KeyList's character code.
            return "";
        }

        return TextUtil.cnvJsp(val, kl.getCharCD());
    } 

    /**
     * Attribute prefixes in the same order as the value array in createTextTag; index 0 is name,
     * which also produces the id attribute.
     */
    private static final String[] TGNMS = { " name=\"", " class=\"", " size=\"", " maxlength=\"" };

    /** text-input文字列を生成 */
    public static final String createTextTag(String name, String cls, String size
                                                    , String maxlength, String attr){
        String[] dts = { name, cls, size, maxlength };
        StringBuffer sb = new StringBuffer();

        sb.append(IPTAG);
        for (int i = 0; i < TGNMS.length; i ++){
            // A null value drops its attribute entirely, while an empty string still writes the
            // attribute with an empty value.
            if (dts[i] != null){
                sb.append(TGNMS[i]);
                sb.append(dts[i]);
                sb.append("\"");
                // name属性時はid属性も付加する
                if (i == 0){
                    sb.append(" id=\"");
                    sb.append(dts[i]);
                    sb.append("\"");
                }
            }
        }
        // 追加した属性文字列 ex. onChange=\"foobar\(\)
        if (attr != null){
            sb.append(" ");
            sb.append(attr);
        }
        // The tag is left open with a trailing space so the caller can append a value, more
        // attributes and the closing '>'; createTextTag("q", null, "10", null, null) gives <input
        // type="text" name="q" id="q" size="10" followed by a space.
        sb.append(" ");
        return sb.toString();
    }

    private static String ERRFRMT = "<br><font color=\"red\">{0}</font>\n";

    /** エラーメッセージからエラー表示用文字列を作成 */
    public static final String createErrorMsg(ServletRequest req, String item){

        if (item == null){ return ""; }

        // request からCommonMessageを取得
        CommonMessage cmm = (CommonMessage)req.getAttribute("com.galdenor.hikyaku.CommMessage");
        // Error text is produced only when the request carries a CommonMessage whose status is not
        // NORMAL.
        if (cmm == null || cmm.getErrorStatus() == CommonMessage.STATUS.NORMAL){ return ""; }

        // 引数指定項目の値を取得
        String dt = cmm.getResMsg4JSP(item);
        if (dt == null || dt.length() == 0){ return ""; }

        Object[] prm = { dt };
        // The converted response value for item becomes {0} of ERRFRMT, giving a line break
        // followed by the message in red.
        return MessageFormat.format(ERRFRMT, prm);
    }


}
