/*
 * Holds one parsed control XML document and one message bundle per system id in a process-wide
 * singleton, and answers lookups with XPath. setControl must run for a system id before any
 * lookup, otherwise checkDoc throws a NOT_FOUND DOMException. Action and process lookups first
 * locate the Process element by pid, and optionally its Action child by name, through getElement.
 * They then evaluate the enum's name as a child path. Root lookups evaluate directly under the
 * document element.
 */
package com.galdenor.hikyaku.distribute;

import com.galdenor.hikyaku.util.ComUtils;
import com.galdenor.hikyaku.util.XmlUtil;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class ControlXml {
    /**
     * Each constant's name is used as a child element path under an Action element.
     */
    public enum ACTCONT {
        ExecClass, NextPage, CautionPage, WarningPage, ErrorPage
    }

    public enum CLS_ATR {
        /**
         * In MessageFormat a doubled quote is a literal quote, so these patterns alone would quote
         * {0} and {1} as pid and action name.
         */
        UseDi("Process[@pid=''{0}'']/Action[@name=''{1}'']/ExecClass/@di"), keyVal(
                "Process[@pid=''{0}'']/Action[@name=''{1}'']/ExecClass/@key");
        private final String val;

        private CLS_ATR(String v) {
            val = v;
        }

        public String getVal() {
            return val;
        }
    }

    public enum PROCCONT {
        PageLine, SaveNotDel
    }

    public enum ROOTCONT {
        SysErrorPage, UnitCheckXml, MasterXml, GAIJICHECK, MaxFileSize, KeySave
    }

    /**
     * Created eagerly, so every newInstance call returns this same object.
     */
    private static ControlXml myObj = new ControlXml();

    /**
     * Parsed control documents keyed by system id.
     */
    private Map<String, Document> _cxSave = new HashMap<>();
    /**
     * Message bundles keyed by system id, used to build lookup error messages.
     */
    private Map<String, ResourceBundle> _msgRb = new HashMap<>();
    private static final String CONT_FILE = "hikyakucms.xml";
    /**
     * {0} receives an already quoted literal from xpathLiteral, so no quotes are written here.
     */
    private static final String PID = "Process[@pid={0}]";
    private static final String ACT = "Action[@name={0}]";

    private ControlXml() {
    }

    public static ControlXml newInstance() {
        return myObj;
    }

    public void setControl(final String sysId, final String fname, ResourceBundle rb) {
        String fl = fname;
        // Null or empty file names fall back to the default control file.
        if (fl == null || fl.length() == 0) {
            fl = CONT_FILE;
        }
        setControlDocument(sysId, fl);
        // The bundle is stored even when no document was loaded for this id.
        _msgRb.put(sysId, rb);
    }

    public Document getDoc(final String sysId) {
        if (sysId == null) {
            return null;
        }
        return _cxSave.get(sysId);
    }

    private void setControlDocument(String sysId, final String fname) {
        if (sysId == null || fname == null) {
            return;
        }
        try {
            InputStream is = ComUtils.getResource(fname);
            // A resource that cannot be found stores nothing and raises no error; later lookups
            // for this id then fail in checkDoc.
            if (is != null) {
                _cxSave.put(sysId, XmlUtil.createDocument(is));
            }
        } catch(Exception xe) {
            xe.printStackTrace();
            // 読めない制御XMLは、読み込み済みとせずここでエラーにする
            throw new IllegalArgumentException(fname, xe);
        }
    }

    private String searchValue(final String pid, final String act,
            final String tagName, final String sysId) throws DOMException,
            XPathExpressionException {
        String val = getValue(pid, act, tagName, sysId);

        if (val == null) {
            throw new DOMException(DOMException.NOT_FOUND_ERR, tagName);
        }
        return val;
    }

    private synchronized String getValue(final String pidVal,
            final String actVal, final String tagName, final String sysId)
            throws DOMException, XPathExpressionException {
        Object[] prm = new Object[] {
                pidVal, actVal
        };
        ResourceBundle rb = _msgRb.get(sysId);

        Element elm = null;

        Document doc = checkDoc(sysId);
        try {
            elm = getElement(doc.getDocumentElement(), PID, pidVal);
            if (elm == null) {
                throw new DOMException(DOMException.NOT_FOUND_ERR,
                        MessageFormat.format(rb.getString("CntXmlPidErr"), prm));
            }
            // A null action stops at the Process element, which is how getProcDef reads
            // process-level settings.
            if (actVal != null) {
                elm = getElement(elm, ACT, actVal);
                if (elm == null) {
                    throw new DOMException(DOMException.NOT_FOUND_ERR, MessageFormat
                            .format(rb.getString("CntXmlActErr"), prm));
                }
            }
        } catch(DOMException de) {
            throw de;
        } catch(Exception e) {
            e.printStackTrace();
            throw new DOMException(DOMException.SYNTAX_ERR, e.getMessage());
        }
        XPath xp = XPathFactory.newInstance()
                .newXPath();

        // A missing child yields an empty string under XPath string conversion, then trimmed.
        return xp.evaluate(tagName, elm)
                .trim();
    }

    private synchronized Element getElement(final Element elm, final String path,
            final String val) throws DOMException {
        Object[] prm = new Object[] {
                xpathLiteral(val)
        };
        String sb = MessageFormat.format(path, prm);

        XPath xp = XPathFactory.newInstance()
                .newXPath();
        Node nd = null;

        try {
            // NODE evaluation returns the first match in document order, or null when nothing
            // matches.
            nd = (Node) xp.evaluate(sb, elm, XPathConstants.NODE);
        } catch(XPathExpressionException xpe) {
            throw new DOMException(DOMException.SYNTAX_ERR, "(" + sb + ") : "
                    + xpe.getMessage());
        }
        return (Element) nd;
    }

    /**
     * XPath 1.0 literals have no escape, so the quote style is picked from the content. Example:
     * it's "a" becomes concat('it', "'", 's "a"'). A null value becomes the literal 'null'.
     */
    private static String xpathLiteral(final String val) {
        String s = String.valueOf(val);
        if (s.indexOf('\'') < 0) {
            return "'" + s + "'";
        }
        if (s.indexOf('"') < 0) {
            return "\"" + s + "\"";
        }
        StringBuilder sb = new StringBuilder("concat(");
        String[] parts = s.split("'", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(", \"'\", ");
            }
            sb.append('\'').append(parts[i]).append('\'');
        }
        return sb.append(')').toString();
    }

    private Document checkDoc(final String sysId) throws DOMException {
        Document doc = getDoc(sysId);

        // Also reached for a null sysId, giving the message "null is not Saved".
        if (doc == null) {
            throw new DOMException(DOMException.NOT_FOUND_ERR,
                    new StringBuilder(String.valueOf(sysId)).append(" is not Saved")
                            .toString());
        }
        return doc;
    }

    public synchronized String getActDef(final String pid, final String act,
            final String sysId, final ACTCONT cnt) throws DOMException,
            XPathExpressionException {
        return searchValue(pid, act, cnt.toString(), sysId);
    }

    public synchronized String getExecAtrValue(final CLS_ATR nm,
            final String pid, final String act, final String sysId)
            throws DOMException, XPathExpressionException {
        XPath xp = XPathFactory.newInstance()
                .newXPath();
        Object[] prm = new Object[] {
                xpathLiteral(pid), xpathLiteral(act)
        };
        // The literal quotes are removed from the pattern so that xpathLiteral's own quoting is
        // used. For example, pid P01 and action save give
        // Process[@pid='P01']/Action[@name='save']/ExecClass/@di. A missing attribute returns an
        // empty string, untrimmed.
        String pattern = nm.getVal().replace("''{0}''", "{0}")
                .replace("''{1}''", "{1}");
        return xp.evaluate(MessageFormat.format(pattern, prm),
                checkDoc(sysId).getDocumentElement());
    }

    public synchronized String getProcDef(final String pid, final String sysId,
            final PROCCONT cnt) throws DOMException, XPathExpressionException {
        return searchValue(pid, null, cnt.toString(), sysId);
    }

    public String getRootDef(final String sysId, final ROOTCONT cnt) {
        return getSysProperty(sysId, cnt.toString());
    }

    public String getSysErrorPage(final String sysId) throws DOMException,
            XPathExpressionException {
        String val = getRootDef(sysId, ROOTCONT.SysErrorPage);
        // A null value only comes back when getSysProperty caught an evaluation failure; a missing
        // tag yields an empty string.
        if (val == null) {
            throw new DOMException(DOMException.NOT_FOUND_ERR, "SysErrorPage Tag");
        }
        return val;
    }

    private synchronized String getSysProperty(final String sysId, final String name) {

        if (name == null) {
            return null;
        }

        // checkDoc throws rather than returning null, so an unloaded system id surfaces as a
        // DOMException here.
        Document doc = checkDoc(sysId);
        if (doc == null) {
            return null;
        }

        String val = null;
        try {
            XPath xp = XPathFactory.newInstance()
                    .newXPath();
            val = xp.evaluate(name, doc.getDocumentElement());
        } catch(Exception xe) {
            xe.printStackTrace();
        }

        return val;
    }
}
