/*
 * Tests XPath generation and value setting on small DOM trees parsed from strings. generateXPath
 * output, with a slash added, must select the same element again through getValueWithPath. The
 * index-zero set runs last under a preemptive timeout, so a looping call is abandoned after ten
 * seconds instead of stalling the run.
 */
package com.galdenor.hikyaku.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** XPathUtil のパス生成と値の設定（止まらない設定は XPathUtil のロックを持ったままになるので最後に流す） */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class XPathUtilTest {

    private static Element root(String xml) throws Exception {
        Document d = XmlUtil.createDocument(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return d.getDocumentElement();
    }

    @Test
    void generatedPathSelectsTheSameSibling() throws Exception {
        Element r = root("<list><item>a</item><item>b</item></list>");
        Element second = (Element) r.getElementsByTagName("item").item(1);
        // The generated path has no leading slash and starts at the root element. Position
        // predicates are 1-based, so the second item gives list/item[2].
        String path = XPathUtil.generateXPath(second);
        assertEquals("list/item[2]", path);
        assertEquals("b", XPathUtil.getValueWithPath(r, "/" + path));
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void settingValueAtIndexZeroFailsInsteadOfHanging() throws Exception {
        Element r = root("<list><item>a</item></list>");
        assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> assertThrows(IllegalArgumentException.class, () -> XPathUtil.setElementValue(r, "item[0]", "x")));
        // The failed set must leave the tree as it was, with only the original item.
        assertEquals(1, r.getElementsByTagName("item").getLength());
    }
}
