/*
 * Runs against the deployed web application. It copies the compiled XslDoc class into the webapp's
 * WEB-INF/classes, installs and registers the test plugin, then posts to the plugin's xsl process
 * and checks that the transformed page shows the posted message.
 */
package com.galdenor.hikyaku.it;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.Test;

/**
 * 共通画面：XSL ビュー（issue 7）。テスト用プラグインの NextPage が .xsl の Action を DistributeServlet に要求し、
 * 処理クラス XslDoc が workBuff に入れた DOM が、プラグインの view.xsl で変換されて返ることを確かめる。
 */
class CommonXslIT {

    @Test
    void xslNextPageTransformsWorkBuff() throws Exception {
        Path cls = Path.of(System.getProperty("webapp.dir"), "WEB-INF/classes/com/galdenor/hikyaku/it/XslDoc.class");
        Files.createDirectories(cls.getParent());
        // REPLACE_EXISTING lets the test run again over a class file copied earlier.
        Files.copy(Path.of(XslDoc.class.getResource("XslDoc.class").toURI()), cls, StandardCopyOption.REPLACE_EXISTING);
        WebClient wc = new WebClient();
        wc.loginAdmin();
        String id = PluginIT.install();
        PluginIT.register(wc, id);
        String page = wc.post("DistributeServlet",
                WebClient.form("pluginId", id, "processId", "xsl", "action", "show", "msg", "hello-" + id));
        assertEquals(200, wc.last.statusCode(), page);
        // The message carries this run's plugin ID, so a match can only come from this request.
        assertTrue(page.contains("<p id=\"msg\">hello-" + id + "</p>"), page);
    }
}
