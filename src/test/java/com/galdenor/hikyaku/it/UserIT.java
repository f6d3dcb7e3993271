/*
 * Exercises the user management screens of the running web application through WebClient, logged
 * in as admin or as newly created users. Results are checked both in the returned HTML and
 * directly in the PostgreSQL test database over JDBC. Helpers add users with a fixed set of
 * fields, open a user's edit form by searching a unique organization, reset passwords and read
 * hidden form values. The tests cover listing and paging, edits by the admin and by the user,
 * adding, deleting with its group-manager guard, password reset, Excel XML export, tab-separated
 * import, icon and style upload, and guest sign-up.
 */
package com.galdenor.hikyaku.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** ユーザ管理（issue 4） */
class UserIT {

    /**
     * Fixed image bytes uploaded as me.gif in the icon and delete tests.
     */
    private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");

    /** テストごとに重ならない ID */
    private static String uniq(String p) {
        // The remainder modulo 10^11, written in base 36, keeps the suffix to at most 8 characters
        // while still varying between calls. The prefix tells the kinds of ID apart.
        return p + Long.toString(System.nanoTime() % 100000000000L, 36);
    }

    private static String hidden(String page, String name) {
        // Matches an input whose name and id attributes both equal name, in that order, followed
        // by its value. A missing field fails the test and shows the page.
        Matcher m = Pattern.compile("name=\"" + name + "\" id=\"" + name + "\" value=\"([^\"]*)\"").matcher(page);
        assertTrue(m.find(), name + " in " + page);
        return m.group(1);
    }

    private static WebClient admin() throws Exception {
        WebClient wc = new WebClient();
        wc.loginAdmin();
        return wc;
    }

    private static String add(WebClient wc, String uid, String org) throws Exception {
        // Every user is added with admin 0, and with the name, abbreviation and mail built from
        // the ID, so later checks can look for 名前 followed by the uid.
        return wc.call("user", "add", "uid", uid, "uname", "名前" + uid, "abbrev", "略" + uid, "organization", org,
                "contact", "内線1", "mail", uid + "@example.com", "admin", "0");
    }

    /** 所属で検索して先頭行の詳細（変更画面）を開く */
    private static String detail(WebClient wc, String org) throws Exception {
        // The list call comes first because modini picks row 0 of the list just searched. With a
        // unique organization, that row is the only user added there.
        wc.call("user", "list", "pageAction", "get", "syozoku", org);
        return wc.call("user", "modini", "pos", "0");
    }

    /** パスワードを初期化し、画面に出た新しいパスワードを返す */
    private static String pwinit(WebClient wc, String uid) throws Exception {
        String page = wc.call("user", "pwinit", "uid", uid);
        // The new password is the run of non-space characters in the result message.
        Matcher m = Pattern.compile("新しいパスワードは (\\S+) です").matcher(page);
        assertTrue(m.find(), page);
        return m.group(1);
    }

    private static WebClient loginAs(String uid, String pwd) throws Exception {
        WebClient wc = new WebClient();
        // A login counts as successful when the returned page links to the menu process.
        assertTrue(wc.login(uid, pwd).contains("processId=menu"), uid);
        return wc;
    }

    private static Connection db() throws Exception {
        // Connects as postgres with an empty password to the database named by db.url. Each helper
        // call opens and closes its own connection.
        return DriverManager.getConnection(System.getProperty("db.url"), "postgres", "");
    }

    private static String dbValue(String sql, String arg) throws Exception {
        try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, arg);
            try (ResultSet rs = ps.executeQuery()) {
                // Returns the first column of the first row, or null when no row matches. The
                // delete tests use null to show that a row is gone.
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    private static void dbUpdate(String sql, String... args) throws Exception {
        try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                // JDBC parameters are 1-based, so argument i goes to position i + 1.
                ps.setString(i + 1, args[i]);
            }
            ps.executeUpdate();
        }
    }

    @Test
    void listSearchesByOrganizationAndPages() throws Exception {
        WebClient wc = admin();
        String org = uniq("org");
        String u1 = uniq("la"), u2 = uniq("lb");
        add(wc, u1, org);
        add(wc, u2, org);
        assertTrue(wc.call("user", "search").contains("name=\"syozoku\""));
        // pageLine 1 shows one row per page. The first page holds u1 only and reports 1 - 1 / 2,
        // and next from page 0 moves on to u2.
        String page = wc.call("user", "list", "pageAction", "get", "syozoku", org, "pageLine", "1");
        assertTrue(page.contains(u1) && !page.contains(u2), page);
        assertTrue(page.contains("1 - 1 / 2"), page);
        assertTrue(page.contains("未設定"), page);
        page = wc.call("user", "list", "pageAction", "next", "currentPage", "0");
        assertTrue(page.contains(u2) && !page.contains(u1), page);
        // A fresh organization matches no user and gives the empty-result message.
        page = wc.call("user", "list", "pageAction", "get", "syozoku", uniq("none"));
        assertTrue(page.contains("該当するユーザはありません。"), page);
    }

    @Test
    void adminModifiesUser() throws Exception {
        WebClient wc = admin();
        String org = uniq("org"), uid = uniq("m");
        add(wc, uid, org);
        String form = detail(wc, org);
        assertTrue(form.contains("value=\"名前" + uid + "\""), form);
        // The update stamps read from the form are sent back with mod. The new admin value 1 is
        // then read straight from M_USER.
        String page = wc.call("user", "mod", "uid", uid, "uname", "変更後", "organization", org, "admin", "1",
                "UPD_DATE", hidden(form, "UPD_DATE"), "UPD_TIME", hidden(form, "UPD_TIME"));
        assertTrue(page.contains("ユーザ情報を更新しました。"), page);
        assertTrue(detail(wc, org).contains("value=\"変更後\""));
        assertEquals("1", dbValue("SELECT ADMIN_FLG FROM M_USER WHERE USER_ID = ?", uid));
    }

    @Test
    void userModifiesOwnDataAndSessionIsRefreshed() throws Exception {
        WebClient wc = admin();
        String uid = uniq("s");
        add(wc, uid, uniq("org"));
        // The user logs in with the password from pwinit and opens selfini, whose form carries
        // selfModFlg=1. The next selfini shows the abbreviation the user saved.
        WebClient me = loginAs(uid, pwinit(wc, uid));
        String form = me.call("user", "selfini");
        assertTrue(form.contains("name=\"selfModFlg\" value=\"1\""), form);
        String page = me.call("user", "mod", "uid", uid, "selfModFlg", "1", "abbrev", "自分で変更",
                "UPD_DATE", hidden(form, "UPD_DATE"), "UPD_TIME", hidden(form, "UPD_TIME"));
        assertTrue(page.contains("ユーザ情報を更新しました。"), page);
        assertTrue(me.call("user", "selfini").contains("value=\"自分で変更\""));
    }

    @Test
    void adminModifyingAnotherUserKeepsOwnSession() throws Exception {
        WebClient wc = admin();
        String org = uniq("org"), uid = uniq("o");
        add(wc, uid, org);
        String form = detail(wc, org);
        // Even with selfModFlg=1, after the admin edits another user, selfini still shows admin as
        // its own uid.
        String page = wc.call("user", "mod", "uid", uid, "selfModFlg", "1", "abbrev", "他人を変更",
                "UPD_DATE", hidden(form, "UPD_DATE"), "UPD_TIME", hidden(form, "UPD_TIME"));
        assertTrue(page.contains("ユーザ情報を更新しました。"), page);
        assertEquals("admin", hidden(wc.call("user", "selfini"), "uid"));
    }

    @Test
    void addRejectsDuplicateAndEmptyId() throws Exception {
        WebClient wc = admin();
        String uid = uniq("d");
        assertTrue(wc.call("user", "addini").contains("name=\"uid\""));
        assertTrue(add(wc, uid, "x").contains("を登録しました。"));
        // A newly added user has INITIALIZE_FLG 9. After pwinit it is 1, as
        // passwordInitializeLetsUserLogIn checks.
        assertEquals("9", dbValue("SELECT INITIALIZE_FLG FROM M_USER WHERE USER_ID = ?", uid));
        // Adding the same ID again is refused and the ID is kept in the form. An empty ID gets the
        // required-input message.
        String page = add(wc, uid, "x");
        assertTrue(page.contains("既に登録されています。") && page.contains("value=\"" + uid + "\""), page);
        page = add(wc, "", "x");
        assertTrue(page.contains("必須入力です。"), page);
    }

    @Test
    void deleteIsRefusedForGroupManagerThenRemovesUserMembershipAndIcon() throws Exception {
        WebClient wc = admin();
        String org = uniq("org"), uid = uniq("x"), gid = uniq("G"), gname = uniq("班");
        add(wc, uid, org);
        WebClient me = loginAs(uid, pwinit(wc, uid));
        // The user uploads an icon and saves iconFlg gif, so deleting the user has an icon file to
        // remove.
        me.postMultipart("DistributeServlet", WebClient.form("pluginId", "HikyakuCmsMain", "processId", "user",
                "action", "icon", "fileWrite", "yes"), "iconfile", "me.gif", GIF);
        String self = me.call("user", "selfini");
        me.call("user", "mod", "uid", uid, "selfModFlg", "1", "iconFlg", "gif",
                "UPD_DATE", hidden(self, "UPD_DATE"), "UPD_TIME", hidden(self, "UPD_TIME"));
        // Rows inserted directly make the user both manager and member of a group whose name
        // appears in the refusal message.
        dbUpdate("INSERT INTO M_GROUP (GROUP_ID, GROUP_CODE, NAME, MANAGER) VALUES (?, ?, ?, ?)", gid, gid, gname, uid);
        dbUpdate("INSERT INTO M_GROUP_USER (GROUP_ID, USER_ID) VALUES (?, ?)", gid, uid);
        try {
            String form = detail(wc, org);
            String[] del = {"uid", uid, "iconFlg", hidden(form, "iconFlg"),
                    "UPD_DATE", hidden(form, "UPD_DATE"), "UPD_TIME", hidden(form, "UPD_TIME")};
            String page = wc.call("user", "del", del);
            assertTrue(page.contains("管理者になっているため削除できません。") && page.contains("（" + gname + "）"), page);
            // Handing the manager role to admin lets the same del parameters delete the user. The
            // user's row, group membership and icon are all gone, and the icon now returns 404.
            dbUpdate("UPDATE M_GROUP SET MANAGER = 'admin' WHERE GROUP_ID = ?", gid);
            page = wc.call("user", "del", del);
            assertTrue(page.contains("ユーザを削除しました。"), page);
            assertEquals(null, dbValue("SELECT USER_ID FROM M_USER WHERE USER_ID = ?", uid));
            assertEquals(null, dbValue("SELECT USER_ID FROM M_GROUP_USER WHERE USER_ID = ?", uid));
            wc.get("control/usericon/" + uid + ".gif");
            assertEquals(404, wc.last.statusCode());
        } finally {
            dbUpdate("DELETE FROM M_GROUP_USER WHERE GROUP_ID = ?", gid);
            dbUpdate("DELETE FROM M_GROUP WHERE GROUP_ID = ?", gid);
        }
    }

    @Test
    void passwordInitializeLetsUserLogIn() throws Exception {
        WebClient wc = admin();
        String uid = uniq("p");
        add(wc, uid, "x");
        String pwd = pwinit(wc, uid);
        assertEquals("1", dbValue("SELECT INITIALIZE_FLG FROM M_USER WHERE USER_ID = ?", uid));
        loginAs(uid, pwd);
    }

    @Test
    void exportsListedUsersAsExcelXml() throws Exception {
        WebClient wc = admin();
        String org = uniq("org"), uid = uniq("e");
        add(wc, uid, org);
        wc.call("user", "list", "pageAction", "get", "syozoku", org);
        String xml = wc.call("user", "excel");
        // excel exports the list just searched. The response is named UserList.xml in
        // Content-Disposition and is an XML Workbook holding the title, the header row and the
        // user, with no #start text left.
        assertTrue(wc.last.headers().firstValue("Content-Disposition").orElse("").contains("UserList.xml"));
        assertTrue(xml.contains("<Workbook") && xml.contains("ユーザ一覧") && xml.contains(">処理区分<"), xml);
        assertTrue(xml.contains(">" + uid + "<") && xml.contains(">" + org + "<") && !xml.contains("#start"), xml);
    }

    /** 文字列の印のセルに書いた行番号は数値型になる（issue 16） */
    @Test
    void excelExportWritesRowNumberAsNumber() throws Exception {
        WebClient wc = admin();
        String org = uniq("org");
        add(wc, uniq("n"), org);
        wc.call("user", "list", "pageAction", "get", "syozoku", org);
        String xml = wc.call("user", "excel");
        // The first data row's number cell is typed Number and holds 1.
        assertTrue(xml.contains("<Row><Cell><Data ss:Type=\"Number\">1</Data></Cell>"), xml);
    }

    /** 取込ファイル（Excel の「Unicode テキスト」＝UTF-16 のタブ区切り）を作る */
    private static byte[] importFile(String... lines) {
        // Every file starts with the three header lines: the title, an export time line and the
        // column names. Rows follow, and every line ends in CRLF.
        StringBuilder sb = new StringBuilder("ユーザ一覧\r\n出力日時： x\r\n"
                + "No\tユーザID\t氏名\t略称\t所属\t連絡先\tメールアドレス\t管理者\t処理区分\t初期パスワード\r\n");
        for (String l : lines) {
            sb.append(l).append("\r\n");
        }
        // StandardCharsets.UTF_16 writes a byte-order mark followed by big-endian text.
        return sb.toString().getBytes(StandardCharsets.UTF_16);
    }

    private static String upload(WebClient wc, String name, byte[] data) throws Exception {
        return wc.postMultipart("DistributeServlet", WebClient.form("pluginId", "HikyakuCmsMain",
                "processId", "user", "action", "excelup", "fileWrite", "yes"), "upfile", name, data);
    }

    @Test
    void importAddsModifiesAndDeletesUsers() throws Exception {
        WebClient wc = admin();
        String a = uniq("ia"), m = uniq("im"), d = uniq("id");
        add(wc, m, "x");
        add(wc, d, "x");
        // The ninth column is a to add, m to modify and d to delete. Row 1 also gives an initial
        // password, which then logs the new user in.
        String page = upload(wc, "users.txt", importFile(
                "1\t" + a + "\t追加\t追\t取込\t\t\t0\ta\tAbc1234",
                "2\t" + m + "\t変更済\t変\t取込\t\t\t0\tm\t",
                "3\t" + d + "\t\t\t\t\t\t0\td\t"));
        assertTrue(page.contains("3件読み込み、1件追加、1件変更、1件削除しました。"), page);
        assertEquals("変更済", dbValue("SELECT NAME FROM M_USER WHERE USER_ID = ?", m));
        assertEquals(null, dbValue("SELECT USER_ID FROM M_USER WHERE USER_ID = ?", d));
        loginAs(a, "Abc1234");
    }

    @Test
    void importSkipsRowWithUnknownMode() throws Exception {
        WebClient wc = admin();
        String m = uniq("iu");
        add(wc, m, "x");
        // md is none of a, m or d. The row counts as read but nothing changes, so the name keeps
        // the value it was added with.
        String page = upload(wc, "users.txt", importFile("1\t" + m + "\t変更\t変\t取込\t\t\t0\tmd\t"));
        assertTrue(page.contains("1件読み込み、0件追加、0件変更、0件削除しました。"), page);
        assertEquals("名前" + m, dbValue("SELECT NAME FROM M_USER WHERE USER_ID = ?", m));
    }

    @Test
    void importRejectsMissingOrWrongFile() throws Exception {
        WebClient wc = admin();
        assertTrue(wc.call("user", "excelini").contains("name=\"upfile\""));
        // An empty file name with no bytes gives the file-not-found message. A UTF-16 file without
        // the expected header lines gives the wrong-format message.
        String page = upload(wc, "", new byte[0]);
        assertTrue(page.contains("取込ファイルが見つかりません。"), page);
        page = upload(wc, "bad.txt", "別の表\r\n\r\nA\tB\r\n".getBytes(StandardCharsets.UTF_16));
        assertTrue(page.contains("取込ファイルの形式が違います。"), page);
    }

    @Test
    void iconAndStyleAreSavedForOwnUser() throws Exception {
        WebClient wc = admin();
        String uid = uniq("i");
        add(wc, uid, "x");
        WebClient me = loginAs(uid, pwinit(wc, uid));
        // Before any upload, the user's form shows the _who_ icon path.
        assertTrue(me.call("user", "selfini").contains("control/usericon/_who_.gif"));
        String page = me.postMultipart("DistributeServlet", WebClient.form("pluginId", "HikyakuCmsMain",
                "processId", "user", "action", "icon", "fileWrite", "yes"), "iconfile", "me.gif", GIF);
        // The upload response carries the detected type in iconType. The path changes to the
        // user's ID, and the file is served, only after mod is sent with iconFlg gif.
        assertTrue(page.contains("id=\"iconType\" value=\"gif\""), page);
        assertTrue(me.call("user", "style").contains("value=\"default\""));
        String form = me.call("user", "selfini");
        me.call("user", "mod", "uid", uid, "selfModFlg", "1", "iconFlg", "gif", "style", "default",
                "UPD_DATE", hidden(form, "UPD_DATE"), "UPD_TIME", hidden(form, "UPD_TIME"));
        assertTrue(me.call("user", "selfini").contains("control/usericon/" + uid + ".gif"));
        assertEquals("default", dbValue("SELECT STYLE_ID FROM M_USER WHERE USER_ID = ?", uid));
        me.get("control/usericon/" + uid + ".gif");
        assertEquals(200, me.last.statusCode());
    }

    @Test
    void iconRefusesFileThatIsNotAnImage() throws Exception {
        WebClient wc = admin();
        String uid = uniq("t");
        add(wc, uid, "x");
        WebClient me = loginAs(uid, pwinit(wc, uid));
        String page = me.postMultipart("DistributeServlet", WebClient.form("pluginId", "HikyakuCmsMain",
                "processId", "user", "action", "icon", "fileWrite", "yes"), "iconfile", "memo.txt",
                "メモ".getBytes(StandardCharsets.UTF_8));
        // A text file sent as an icon is refused with the image-file message. No iconType comes
        // back, and nothing is served under the .txt name.
        assertTrue(page.contains("画像ファイル") && !page.contains("id=\"iconType\""), page);
        me.get("control/usericon/" + uid + ".txt");
        assertEquals(404, me.last.statusCode());
    }

    @Test
    void guestRegistersAndManagerGetsMessage() throws Exception {
        WebClient guest = new WebClient();
        // Logging in with an empty ID and password gives a guest session. Its entry form has kbn
        // guest and no admin field.
        guest.login("", "");
        String uid = uniq("g");
        String form = guest.call("entry", "ini");
        assertTrue(form.contains("name=\"kbn\" value=\"guest\"") && !form.contains("name=\"admin\""), form);
        String page = guest.call("entry", "add", "kbn", "guest", "uid", uid, "uname", "ゲスト登録", "abbrev", "ゲ");
        assertTrue(page.contains("を登録しました。"), page);
        assertEquals("ゲスト登録", dbValue("SELECT NAME FROM M_USER WHERE USER_ID = ?", uid));
        // Sign-up leaves a message from the new user with TO_KUBUN M. Its content is the
        // abbreviation followed by the ID in parentheses.
        assertEquals("ゲ（" + uid + "）さんがユーザ登録しました。",
                dbValue("SELECT CONTENTS FROM M_MESSAGE WHERE FROM_USER = ? AND TO_KUBUN = 'M'", uid));
    }
}
