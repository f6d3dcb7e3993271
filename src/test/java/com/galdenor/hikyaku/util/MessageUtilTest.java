/*
 * Checks that MessageUtil fills a single string argument into messages taken from master data and
 * from a resource bundle.
 */
package com.galdenor.hikyaku.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

import com.galdenor.hikyaku.distribute.ControlXml;

/** MessageUtil の String 可変長引数版（issue 7） */
class MessageUtilTest {

    @Test
    void formatsMasterMessageData() {
        // Registers the HikyakuCmsMain control, with its XML file and message bundle, before
        // getMessage looks messages up by that same name.
        ControlXml.newInstance().setControl("HikyakuCmsMain", "hikyakucms.xml",
                ResourceBundle.getBundle("DistributeMessage"));
        assertEquals("太郎さん、ようこそ。", MessageUtil.getMessage("M001", "HikyakuCmsMain", "太郎"));
    }

    @Test
    void formatsBundleMessage() {
        // Reads directly from the named bundle and does no ControlXml setup of its own.
        assertEquals("pageAction の値が不正です：zz", MessageUtil.getRsrcMsg("DistributeMessage", "ListErr02", "zz"));
    }
}
