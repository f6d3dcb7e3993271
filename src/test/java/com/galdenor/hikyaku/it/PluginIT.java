/*
 * Copies the test plugin folder from the test classpath into the webapp's plugins folder under a
 * fresh ID, then works the plugin screens as admin. Forms on returned pages are read with regular
 * expressions into name-value maps and posted back to DistributeServlet, so each request carries
 * the same fields as a submitted form. The tests cover the new-plugin list and the values it
 * reads, registering and running, an unknown plugin ID, saving the menu order, deleting and
 * registering again, and turning on an initial display. CommonXslIT reuses install and register.
 */
package com.galdenor.hikyaku.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** プラグイン（issue 6）：テスト用プラグインのフォルダを webapp の /plugins/ に写して画面から操作する */
class PluginIT {

    /**
     * FORM captures a form's inner HTML lazily, and DOTALL lets it span lines. INPUT takes each
     * input tag whole, and ATTR pulls name and value attributes from that tag.
     */
    private static final Pattern FORM = Pattern.compile("<form[^>]*>(.*?)</form>", Pattern.DOTALL);
    private static final Pattern INPUT = Pattern.compile("<input[^>]*>");
    private static final Pattern ATTR = Pattern.compile("(name|value)=\"([^\"]*)\"");

    /** テスト用プラグインを一意な ID のフォルダに写す（フォルダ名がプラグインID） */
    static String install() throws Exception {
        // nanoTime makes each call's folder name, and so its plugin ID, differ in practice.
        String id = "tp" + System.nanoTime();
        Path src = Paths.get(PluginIT.class.getResource("/plugins/tplugin").toURI());
        Path dst = Paths.get(System.getProperty("webapp.dir"), "plugins", id);
        Files.createDirectories(dst);
        try (Stream<Path> s = Files.list(src)) {
            // Only the top level of the source folder is listed. Files.copy on a subfolder would
            // create an empty folder without its contents.
            for (Path p : (Iterable<Path>) s::iterator) {
                Files.copy(p, dst.resolve(p.getFileName()));
            }
        }
        return id;
    }

    /** marker を含むフォームの input を名前と値の組にする（画面から送るのと同じ） */
    private static Map<String, String> formOf(String html, String marker) {
        // Forms are scanned in page order and the first whose inner HTML contains marker is used.
        // A page with no such form fails the test, with the whole HTML in the message.
        Matcher fm = FORM.matcher(html);
        while (fm.find()) {
            if (!fm.group(1).contains(marker)) continue;
            Map<String, String> f = new LinkedHashMap<>();
            Matcher im = INPUT.matcher(fm.group(1));
            while (im.find()) {
                Map<String, String> a = new LinkedHashMap<>();
                Matcher am = ATTR.matcher(im.group());
                while (am.find()) a.putIfAbsent(am.group(1), am.group(2));
                // Inputs without a name are skipped and a missing value becomes empty. A later
                // input with the same name overwrites an earlier one.
                if (a.containsKey("name")) f.put(a.get("name"), unescape(a.getOrDefault("value", "")));
            }
            return f;
        }
        throw new AssertionError("form with " + marker + " not found: " + html);
    }

    private static String unescape(String s) {
        // &amp; is replaced last, so &amp;lt; comes out as &lt; rather than <.
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#034;", "\"").replace("&#039;", "'").replace("&amp;", "&");
    }

    /** 新規プラグイン一覧の「登録」ボタンを押す */
    static String register(WebClient wc, String id) throws Exception {
        // The form whose inputs hold this plugin ID is posted exactly as read.
        return wc.post("DistributeServlet", formOf(wc.call("pluginnew", "list"), "value=\"" + id + "\""));
    }

    /** 登録済み一覧での行位置（ListPosition） */
    private static String position(String list, String id) {
        // The digits of the pldid<n> field whose value is the plugin ID give the row. Those digits
        // are reused as pos and in mseq<n> field names.
        Matcher m = Pattern.compile("name=\"pldid(\\d+)\" value=\"" + id + "\"").matcher(list);
        assertTrue(m.find(), list);
        return m.group(1);
    }

    @Test
    void newSearchListsCopiedFolderWithNamesPluginAddReads() throws Exception {
        WebClient wc = new WebClient();
        wc.loginAdmin();
        String id = install();
        Map<String, String> f = formOf(wc.call("pluginnew", "list"), "value=\"" + id + "\"");
        // The candidate's form carries the values read for the copied folder: the display name,
        // the control and DI XML paths inside it, the reset setting and the icon path.
        assertEquals("テストプラグイン", f.get("displayname"));
        assertTrue(f.get("controlxmlpass").endsWith(id + "/tplugin.xml"), f.toString());
        assertEquals("once", f.get("resetxml"));
        assertTrue(f.get("difl").endsWith(id + "/tplugindi.xml"), f.toString());
        assertEquals("skins/default/images/icon/PluginIcon.gif", f.get("icon"));
    }

    @Test
    void registerThenRunPluginWithMenuInitAndRetrieve() throws Exception {
        WebClient wc = new WebClient();
        wc.loginAdmin();
        String id = install();
        assertTrue(register(wc, id).contains("プラグイン " + id + " を登録しました。"));
        // After registration the plugin no longer appears among the new candidates.
        assertFalse(wc.call("pluginnew", "list").contains("value=\"" + id + "\""));
        // DI 定義で作る処理が動き、プラグインの画面へ進む
        Map<String, String> run = WebClient.form("pluginId", id, "processId", "top", "action", "show");
        // A successful run reaches the plugin's top screen. On failure the last response is shown.
        assertTrue(wc.post("DistributeServlet", run).contains("テストプラグインの画面：top"), wc.last.toString());
        // メニュー・検索に出る
        assertTrue(wc.call("menu", "init").contains("pluginId=" + id), "menu");
        assertTrue(wc.call("retrieve", "create", "sval", "abc").contains("pluginId=" + id), "retrieve");
        // 初期画面と検索のプロセスのキー一覧は並んで残る（V_RESERVE_SESSION）
        Map<String, String> news = WebClient.form("pluginId", id, "processId", "news", "action", "list");
        news.put("pageAction", "get");
        assertTrue(wc.post("DistributeServlet", news).contains("plg:" + id));
        wc.post("DistributeServlet", WebClient.form("pluginId", id, "processId", "find", "action", "show"));
        news.put("pageAction", "same");
        news.put("currentPage", "0");
        // news is listed with get, then the find process runs, and a same request for page 0 still
        // returns the plugin's key list. The first list's keys outlast the process run in between.
        assertTrue(wc.post("DistributeServlet", news).contains("plg:" + id), "key list kept");
    }

    @Test
    void unregisteredPluginIdGetsSystemErrorPage() throws Exception {
        WebClient wc = new WebClient();
        wc.loginAdmin();
        String page = wc.post("DistributeServlet",
                WebClient.form("pluginId", "nosuch" + System.nanoTime(), "processId", "top", "action", "show"));
        assertTrue(page.contains("システムエラー"), page);
    }

    @Test
    void listAndSaveMenuOrder() throws Exception {
        WebClient wc = new WebClient();
        wc.loginAdmin();
        String id = install();
        register(wc, id);
        String list = wc.call("plugin", "list", "pageAction", "get", "displayname", "テスト");
        String pos = position(list, id);
        // The list's update form is posted back with only this row's menu-order field changed to
        // 7. The saved value then appears in the same field.
        Map<String, String> f = formOf(list, "name=\"update\"");
        f.put("mseq" + pos, "7");
        String after = wc.post("DistributeServlet", f);
        assertTrue(after.contains("メニュー順を更新しました。"), after);
        assertTrue(after.contains("name=\"mseq" + pos + "\" value=\"7\""), after);
    }

    @Test
    void deletePluginRemovesItsEntriesAndAllowsRegisteringAgain() throws Exception {
        WebClient wc = new WebClient();
        wc.loginAdmin();
        String id = install();
        register(wc, id);
        String list = wc.call("plugin", "list", "pageAction", "get");
        // delini is opened by row position, and its form, found by the plgId field, is posted to
        // delete. Afterwards neither the menu nor the initial-screen list mentions the plugin, and
        // the same ID registers again.
        String ini = wc.call("plugin", "delini", "pos", position(list, id));
        assertTrue(ini.contains(id), ini);
        assertTrue(wc.post("DistributeServlet", formOf(ini, "name=\"plgId\"")).contains("プラグイン " + id + " を削除しました。"));
        assertFalse(wc.call("menu", "init").contains("pluginId=" + id));
        assertTrue(wc.call("initmng", "list", "pageAction", "get", "plgval", id).contains("該当する初期画面はありません。"));
        assertTrue(register(wc, id).contains("プラグイン " + id + " を登録しました。"));
    }

    @Test
    void turnInitialDisplayOnShowsItOnMainPage() throws Exception {
        WebClient wc = new WebClient();
        wc.loginAdmin();
        String id = install();
        register(wc, id);
        // Right after registration the plugin is not on the main page's initial display.
        assertFalse(wc.call("initdsp", "disp").contains("pluginId=" + id));
        String list = wc.call("initmng", "list", "pageAction", "get", "plgval", id);
        // The pos of the modini link, with &amp; as written in the HTML, picks this plugin's
        // initial-screen row.
        Matcher m = Pattern.compile("action=modini&amp;pos=(\\d+)").matcher(list);
        assertTrue(m.find(), list);
        Map<String, String> f = formOf(wc.call("initmng", "modini", "pos", m.group(1)), "name=\"addopt\"");
        assertEquals("pageAction=get", f.get("addopt"));
        f.put("uflg", "1");
        f.put("position", "C");
        f.put("seq", "abc");
        // The form map is reused, so the second post differs from the first only in seq. The
        // non-numeric abc is refused with the numbers-only message, and 1 is accepted along with
        // uflg=1 and position C.
        assertTrue(wc.post("DistributeServlet", f).contains("数字で入力してください。"));
        f.put("seq", "1");
        assertTrue(wc.post("DistributeServlet", f).contains("を変更しました。"));
        String top = wc.call("initdsp", "disp");
        assertTrue(top.contains("pluginId=" + id), top);
    }
}
