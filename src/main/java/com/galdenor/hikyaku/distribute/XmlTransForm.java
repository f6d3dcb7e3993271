/*
 * Servlet that renders the DOM Document held in the CommonMessage request attribute to HTML
 * through an XSL stylesheet whose path comes from another request attribute. It chooses a
 * stylesheet variant by matching the User-Agent header against the keys of the AgentSuffix
 * resource bundle. It then serializes the document to bytes and runs a newly created Transformer
 * over them, writing UTF-8 output to the response writer.
 */
package com.galdenor.hikyaku.distribute;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.util.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/**
 * リクエスト属性に保持されたXMLをXSLTで変換する。<br>
 * user-agentによるXSLの切替を行う。<br>
 * 
 */
public class XmlTransForm extends HttpServlet {
    private static final long serialVersionUID = -2540878053222823373L;
    /**
     * リソースファイル名称（xsl切替）
     * 
     */
    private static final String DEF_FILE = "AgentSuffix";

    /**
     * 
     * 初期化処理なし。
     * 
     */
    public void init() {

    }

    /**
     * 指定されたXMLをXSLTで変換する。<br>
     * user-agentによるXSLの切替を行う。<br>
     * 
     * @param request
     * @param response
     * @throws ServletException
     * @throws IOException
     */
    public void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        response.setContentType("text/html; charset=utf-8");
        CommonMessage cmm = (CommonMessage) request
                .getAttribute("com.galdenor.hikyaku.CommMessage");
        // Only a DOM Document is accepted; any other work buffer aborts the request with a
        // ServletException.
        if (!(cmm.getWorkBuff() instanceof Document)) {
            throw new ServletException("Data is not Document Object !!!");
        } //if
        Document doc = (Document) cmm.getWorkBuff();

        //リソースファイル読込み
        ResourceBundle rb = ResourceBundle.getBundle(DEF_FILE);
        // 変換xslの取得
        String fl = (String) request.getAttribute("com.galdenor.hikyaku.XslPath");
        //変換にて使用するxslファイルは[xsl名][エージェント別接尾辞].xslとします。
        String ua = request.getHeader("user-agent");
        StringBuilder sb = new StringBuilder();
        // 拡張子.xslを除く
        sb.append(fl.substring(0, fl.length() - 4));
        // エージェント定義のキー一覧を取得
        Enumeration<String> en = rb.getKeys();
        // The first key in bundle enumeration order that prefixes the agent string wins; that
        // order is not defined, so overlapping keys may match either way. With no header or no
        // match, no suffix is added.
        while (null != ua && en.hasMoreElements()) {
            String ky = en.nextElement();
            // The key must be strictly shorter than the agent string, so an agent equal to a key
            // gets no suffix.
            if (ua.length() > ky.length()) {
                // 一致するuser-agentのタイプを含める。
                if (ua.startsWith(ky)) {
                    sb.append(rb.getString(ky));
                    break;
                }
            }
        }
        sb.append(".xsl");
        TransformerFactory factory = TransformerFactory.newInstance();
        PrintWriter out = response.getWriter();
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            XmlUtil.writeXml(doc, baos, null);
            // The document is serialized and read back as bytes so that the transformer receives a
            // plain stream source.
            ByteArrayInputStream xmldt = new ByteArrayInputStream(baos.toByteArray());
            // The stylesheet is resolved inside the servlet context and compiled on every request;
            // a missing resource ends in a ServletException through the catch.
            Transformer transformer = factory.newTransformer(new StreamSource(
                    getServletContext().getResource(sb.toString()).toString()));
            // The output encoding matches the charset declared on the content type at the start.
            transformer.setOutputProperty("encoding", "utf-8");
            transformer.transform(new StreamSource(xmldt), new StreamResult(out));
        } catch (Exception te) {
            throw new ServletException(te);
        } // try catch
    } //method
} //class
