/*
 * Portal checks on the menu, top message, header, initial display, search, own password change and
 * site stop. Rows are written straight into the test database through sql and removed in finally
 * blocks. Unique IDs come from U, which is made once for the class. general makes a user with an
 * empty password and logs it in. siteStopAndRestart always sends the restart command in its
 * finally block.
 */
package com.galdenor.hikyaku.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;

/** ポータル：メニュー・トップメッセージ・初期画面・検索・パスワード変更・サイト停止（issue 3） */
class PortalIT {

    /**
     * U is made once when the class loads and is then shared by every test; prefixes such as pm,
     * pg, pi, pr, pn and pw keep the rows of each test apart.
     */
    private static final String U = "_" + Long.toString(System.nanoTime(), 36);

    /** テスト DB に SQL を流す（値はパラメータ） */
    private static String sql(String q, Object... p) throws Exception {
        // This connects to db.url as postgres with an empty password.
        try (Connection c = DriverManager.getConnection(System.getProperty("db.url"), "postgres", "");
             PreparedStatement ps = c.prepareStatement(q)) {
            for (int i = 0; i < p.length; i++) ps.setObject(i + 1, p[i]);
            // execute returns false for an update, so INSERT and DELETE give null; a query gives
            // the first column of its first row, or null when there are no rows.
            if (!ps.execute()) return null;
            try (ResultSet rs = ps.getResultSet()) { return rs.next() ? rs.getString(1) : null; }
        }
    }

    /** パスワード空の一般ユーザを作ってログインする */
    private static WebClient general(String uid, String pwdUpdate) throws Exception {
        // The row is type g with an empty PASSWORD and INITIALIZE_FLG 0, so the login that follows
        // uses an empty password; a null pwdUpdate leaves PWD_UPDATE null.
        sql("INSERT INTO M_USER (USER_ID, NAME, USER_TYPE, PASSWORD, INITIALIZE_FLG, PWD_UPDATE) VALUES (?, ?, 'g', '', '0', ?)",
                uid, "一般" + uid, pwdUpdate);
        WebClient wc = new WebClient();
        assertTrue(wc.login(uid, "").contains("processId=menu"), uid);
        return wc;
    }

    @Test
    void menuShowsPluginSystemAndMessageMenusToAdmin() throws Exception {
        // mid is MSG followed by the last four characters of U, keeping this message ID short
        // while still tied to the run.
        String plg = "pm" + U, mid = "MSG" + U.substring(U.length() - 4);
        try {
            // A KUBUN P row is a plugin menu entry; the admin's menu must link it with its
            // process, action and target frame.
            sql("INSERT INTO M_MENU (KUBUN, PLUGIN_ID, MENU_ID, DISPLAY, PROCESS, ACTION, TARGET) VALUES ('P', ?, 'm1', 'プラグイン表示', 'top', 'show', 'main')", plg);
            // The column really is named MEAASGE_ID; this inserts a message from admin with
            // TO_KUBUN M.
            sql("INSERT INTO M_MESSAGE (MEAASGE_ID, FROM_USER, TO_KUBUN, SUBJECT) VALUES (?, 'admin', 'M', 'テスト')", mid);
            WebClient wc = new WebClient();
            wc.loginAdmin();
            String menu = wc.call("menu", "init");
            assertTrue(menu.contains("pluginId=" + plg + "&amp;processId=top&amp;action=show\" target=\"main\">プラグイン表示</a>"), menu);
            assertTrue(menu.contains("processId=System&amp;action=stopini\" target=\"main\">サイト停止</a>"), menu);
            // The assertions that follow check the admin's menu for message search, password
            // change, own profile and the search box.
            assertTrue(menu.contains("processId=message&amp;action=search"), menu);
            assertTrue(menu.contains("processId=password&amp;action=ini"), menu);
            assertTrue(menu.contains("processId=user&amp;action=selfini"), menu);
            assertTrue(menu.contains("name=\"sval\""), menu);
        } finally {
            sql("DELETE FROM M_MENU WHERE PLUGIN_ID = ?", plg);
            sql("DELETE FROM M_MESSAGE WHERE MEAASGE_ID = ?", mid);
        }
    }

    @Test
    void menuShowsGroupMenuToManagerAndOnlyAllowedMenusToGuest() throws Exception {
        // gid is T followed by the last eight characters of U, so it is unique per run.
        String plg = "pg" + U, gid = "T" + U.substring(U.length() - 8);
        try {
            sql("INSERT INTO M_MENU (KUBUN, PLUGIN_ID, MENU_ID, DISPLAY, PROCESS, ACTION, TARGET) VALUES ('P', ?, 'open', '公開', 'a', 'b', 'main'), ('P', ?, 'adm', '管理者だけ', 'c', 'd', 'main')", plg, plg);
            // An S row is put only on the adm entry; the open entry has no row.
            sql("INSERT INTO M_POSSIBLE (KUBUN, PLUGIN_ID, KEY_ITEM, TARGET_KUBUN) VALUES ('M', ?, 'adm', 'S')", plg);
            // The group's MANAGER is the general user made just below, so that user manages a
            // group.
            sql("INSERT INTO M_GROUP (GROUP_ID, GROUP_CODE, NAME, MANAGER) VALUES (?, ?, 'テスト', ?)", gid, gid, "gm" + U);
            String menu = general("gm" + U, null).call("menu", "init");
            // A group manager gets the group menu but not the user search.
            assertTrue(menu.contains("processId=group&amp;action=search"), menu);
            assertFalse(menu.contains("processId=user&amp;action=search"), menu);
            assertTrue(menu.contains("processId=password&amp;action=ini"), menu);
            // This client never logs in, yet the menu must still show the open entry and hide the
            // adm one, the group menu and the password menu.
            String guest = new WebClient().call("menu", "init");
            assertTrue(guest.contains(">公開</a>"), guest);
            assertFalse(guest.contains("管理者だけ"), guest);
            assertFalse(guest.contains("processId=group&amp;action=search"), guest);
            assertFalse(guest.contains("processId=password"), guest);
        } finally {
            sql("DELETE FROM M_MENU WHERE PLUGIN_ID = ?", plg);
            sql("DELETE FROM M_POSSIBLE WHERE PLUGIN_ID = ?", plg);
            sql("DELETE FROM M_GROUP WHERE GROUP_ID = ?", gid);
        }
    }

    @Test
    void topMessageIsSavedAndShown() throws Exception {
        WebClient wc = new WebClient();
        wc.loginAdmin();
        assertTrue(wc.call("topmsg", "modini").contains("name=\"topmsgFrom\""));
        String text = "お知らせ" + U;
        // Empty from and to dates are accepted, and the saved text must show on both the display
        // and the edit page.
        String saved = wc.call("topmsg", "save", "topmsgFrom", "", "topmsgTo", "", "topmsg", text);
        assertTrue(saved.contains("トップメッセージを保存しました。"), saved);
        assertTrue(wc.call("topmsg", "disp").contains(text));
        assertTrue(wc.call("topmsg", "modini").contains("value=\"" + text + "\""));
    }

    @Test
    void topMessageRejectsBadPeriod() throws Exception {
        WebClient wc = new WebClient();
        wc.loginAdmin();
        // Month 13 must be refused.
        assertTrue(wc.call("topmsg", "save", "topmsgFrom", "2026/13/01", "topmsg", "x").contains("掲載開始日が正しくありません。"));
        // 2026/2/1 has an unpadded month and day and must be refused, even though the date itself
        // exists.
        assertTrue(wc.call("topmsg", "save", "topmsgTo", "2026/2/1", "topmsg", "x").contains("掲載終了日が正しくありません。"));
        // A start of 2026/02/02 with an end of 2026/02/01 ends before it starts, so nothing may be
        // saved.
        String over = wc.call("topmsg", "save", "topmsgFrom", "2026/02/02", "topmsgTo", "2026/02/01", "topmsg", "x");
        assertTrue(over.contains("掲載終了日が開始日より前です。"), over);
        assertFalse(over.contains("保存しました"), over);
    }

    @Test
    void headerShowsPasswordNoticeAndGuestEntry() throws Exception {
        // PWD_UPDATE is set 70 days back in yyyy/MM/dd form, more than two months, so the header
        // must show the change-your-password notice.
        String old = LocalDate.now().minusDays(70).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        String head = general("pn" + U, old).call("topmsg", "disp");
        assertTrue(head.contains("パスワードを変更してから2か月が過ぎました。"), head);
        // A logged-in user gets no sign-up link, while a client that never logged in must get the
        // entry link.
        assertFalse(head.contains("processId=entry"), head);
        String guest = new WebClient().call("topmsg", "disp");
        assertTrue(guest.contains("processId=entry&amp;action=ini"), guest);
    }

    @Test
    void initialDisplayShowsCenterAndRightBoxes() throws Exception {
        String plg = "pi" + U;
        try {
            // There are two enabled entries, one in C and one in R, plus an off entry with USE_FLG
            // 0 that must not appear; ADD_OPTION is added to the center entry's link.
            sql("INSERT INTO M_INIT (PLUGIN_ID, INIT_ID, DISPLAY, PROCESS, ACTION, ADD_OPTION, USE_FLG, POSITION, SEQ) VALUES"
                    + " (?, 'c', '中央の枠', 'news', 'list', 'pageAction=get', '1', 'C', 1), (?, 'r', '右の枠', 'cal', 'show', '', '1', 'R', 1),"
                    + " (?, 'off', '使わない枠', 'x', 'y', '', '0', 'C', 1)", plg, plg, plg);
            WebClient wc = new WebClient();
            wc.loginAdmin();
            String page = wc.call("initdsp", "disp");
            int c = page.indexOf("pluginId=" + plg + "&amp;processId=news&amp;action=list&amp;pageAction=get");
            int r = page.indexOf("pluginId=" + plg + "&amp;processId=cal&amp;action=show");
            // Each link must come after its box marker, center before right, so the center link
            // also sits ahead of the right box.
            assertTrue(c > page.indexOf("id=\"center\"") && r > page.indexOf("id=\"right\"") && c < r, page);
            assertTrue(page.contains("中央の枠") && page.contains("右の枠"), page);
            assertFalse(page.contains("使わない枠"), page);
        } finally {
            sql("DELETE FROM M_INIT WHERE PLUGIN_ID = ?", plg);
        }
    }

    @Test
    void retrieveListsEntriesCarryingSearchValue() throws Exception {
        String plg = "pr" + U;
        try {
            sql("INSERT INTO M_RETRIEVE (PLUGIN_ID, RETRIEVE_ID, DISPLAY, PROCESS, ACTION, ADD_OPTION, USE_FLG) VALUES (?, 'r1', '記事を探す', 'find', 'list', 'pageAction=get', '1')", plg);
            WebClient wc = new WebClient();
            wc.loginAdmin();
            String page = wc.call("retrieve", "create", "sval", "飛脚");
            // The search value comes first in the link, percent-encoded as UTF-8 with lowercase
            // hex, ahead of the plugin parameters and ADD_OPTION.
            assertTrue(page.contains("sval=%e9%a3%9b%e8%84%9a&amp;pluginId=" + plg
                    + "&amp;processId=find&amp;action=list&amp;pageAction=get\">記事を探す</a>"), page);
        } finally {
            sql("DELETE FROM M_RETRIEVE WHERE PLUGIN_ID = ?", plg);
        }
    }

    @Test
    void ownPasswordChange() throws Exception {
        String uid = "pw" + U;
        WebClient wc = general(uid, null);
        String ini = wc.call("password", "ini");
        assertTrue(ini.contains("6文字以上、16文字以下、英字・数字・記号を混ぜて、半角で入力してください。") && ini.contains("以前に使ったパスワードは使えません。"), ini);
        // The two fields differ here, and the next call sends seven lowercase letters only, which
        // fails the format rule.
        assertTrue(wc.call("password", "change", "new_password", "Abc123!x", "conf_password", "Abc123!y").contains("一致しません"));
        assertTrue(wc.call("password", "change", "new_password", "abcdefg", "conf_password", "abcdefg").contains("形式が正しくありません"));
        assertTrue(wc.call("password", "change", "new_password", "Abc123!x", "conf_password", "Abc123!x").contains("パスワードを変更しました。"));
        // The stored PASSWORD must not equal the plain text that was just set.
        assertNotEquals("Abc123!x", sql("SELECT PASSWORD FROM M_USER WHERE USER_ID = ?", uid));
        // Setting the current password again is refused, and after a change to Xyz789#q the first
        // password is refused as one used before.
        assertTrue(wc.call("password", "change", "new_password", "Abc123!x", "conf_password", "Abc123!x").contains("現在のパスワードと同じです。"));
        assertTrue(wc.call("password", "change", "new_password", "Xyz789#q", "conf_password", "Xyz789#q").contains("パスワードを変更しました。"));
        assertTrue(wc.call("password", "change", "new_password", "Abc123!x", "conf_password", "Abc123!x").contains("以前に使ったパスワードです。"));
        // Only the latest password logs in; the earlier one goes back to the login page.
        assertTrue(new WebClient().login(uid, "Xyz789#q").contains("processId=menu"));
        assertFalse(new WebClient().login(uid, "Abc123!x").contains("processId=menu"));
    }

    @Test
    void siteStopAndRestart() throws Exception {
        WebClient admin = new WebClient();
        admin.loginAdmin();
        WebClient guest = new WebClient();
        try {
            assertTrue(admin.call("System", "stopini").contains("name=\"syear\""));
            // type 0 with 2099-01-02 03:04 schedules a stop, and the guest must not see the
            // stopped page yet.
            String future = admin.call("System", "setstop", "type", "0", "stop", "1", "syear", "2099", "smonth", "1", "sday", "2",
                    "shour", "3", "sminute", "4");
            assertTrue(future.contains("指定日時にサイトを停止します。") && future.contains("2099/01/02 03:04"), future);
            assertFalse(guest.call("menu", "init").contains("停止しています"));
            // type 1 with stop 1 stops the site at once, and the guest's next menu request must
            // show the stopped page.
            assertTrue(admin.call("System", "setstop", "type", "1", "stop", "1").contains("サイトを停止しました。"));
            assertTrue(guest.call("menu", "init").contains("停止しています"));
            assertTrue(admin.call("System", "stopini").contains("name=\"syear\""));
        } finally {
            // The restart runs even when an assertion fails, so the site is never left stopped.
            assertTrue(admin.call("System", "setstop", "type", "1", "stop", "0").contains("サイトを再開しました。"));
        }
        // After the restart the guest's menu must load with status 200 and without the stopped
        // notice.
        assertFalse(guest.call("menu", "init").contains("停止しています"));
        assertEquals(200, guest.last.statusCode());
    }
}
