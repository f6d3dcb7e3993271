/*
 * Checks that the XmlTransForm servlet renders a DOM with a stylesheet placed inside the web
 * application. The test writes a tiny XSL and a JSP into a fresh plugin folder under webapp.dir.
 * The JSP builds the document, stores it in a CommonMessage workBuff, sets the request attributes
 * for the message and the XSL path, and forwards to the named servlet. The rendered page must
 * carry the text put into the DOM, and the folder is removed afterwards.
 */
package com.galdenor.hikyaku.it;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * 共通画面：XSL ビュー（issue 7）。DOM を workBuff に入れて .xsl のページへ送る処理の代わりに、
 * 同じことをする JSP をプラグイン置き場に置き、XmlTransForm が webapp 内の XSL で変換することを確かめる。
 */
class CommonXslIT {

    @Test
    void xslPageUnderWebappIsUsed() throws Exception {
        String id = "xsl" + System.nanoTime();
        // The webapp.dir system property must point at the deployed web application's folder so
        // the server can serve the files written here.
        Path dir = Files.createDirectories(Path.of(System.getProperty("webapp.dir"), "plugins", id));
        // The stylesheet matches the root and writes the text of the msg element into a p element
        // with id msg.
        Files.writeString(dir.resolve("view.xsl"), "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
                + "<xsl:template match=\"/\"><html><body><p id=\"msg\"><xsl:value-of select=\"msg\"/></p></body></html></xsl:template>"
                + "</xsl:stylesheet>", StandardCharsets.UTF_8);
        // The attribute names here must match the ones XmlTransForm reads; the XSL path is
        // relative to the web application root.
        Files.writeString(dir.resolve("doc.jsp"), "<%@ page import=\"com.galdenor.hikyaku.dataobject.CommonMessage,"
                + "com.galdenor.hikyaku.util.XmlUtil,org.w3c.dom.*\" %><%"
                + "Document d = XmlUtil.createDocument(); Element r = d.createElement(\"msg\");"
                + "r.setTextContent(\"hello-" + id + "\"); d.appendChild(r);"
                + "CommonMessage cm = new CommonMessage(); cm.setWorkBuff(d);"
                + "request.setAttribute(\"com.galdenor.hikyaku.CommMessage\", cm);"
                + "request.setAttribute(\"com.galdenor.hikyaku.XslPath\", \"/plugins/" + id + "/view.xsl\");"
                + "application.getNamedDispatcher(\"XmlTransForm\").forward(request, response); %>", StandardCharsets.UTF_8);
        try {
            WebClient wc = new WebClient();
            // No login comes first; the JSP is fetched directly by its path under plugins.
            String page = wc.get("plugins/" + id + "/doc.jsp");
            assertEquals(200, wc.last.statusCode(), page);
            assertTrue(page.contains("<p id=\"msg\">hello-" + id + "</p>"), page);
        } finally {
            try (Stream<Path> s = Files.walk(dir)) {
                // Reverse order puts every file ahead of its parent folder, so each folder is
                // already empty when its turn comes.
                s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }
}
