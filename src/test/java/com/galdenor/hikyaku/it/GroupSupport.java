/*
 * Screen and database helpers shared by the group, permission and message tests. The screen
 * helpers go through a WebClient that is already logged in as the admin. Most of them search the
 * group list by code and then act on row 0 of that list. That makes openGroup the step that val,
 * gid and setMembers depend on.
 */
package com.galdenor.hikyaku.it;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** グループ・権限・メッセージのテストで使う画面操作と DB 操作（issue 5） */
final class GroupSupport {

    private GroupSupport() {
    }

    /** 他のテストと重ならない短い識別子 */
    static String uniq() {
        // 2176782336 is 36 to the sixth power, so the result is at most six base-36 characters.
        return Long.toString(System.nanoTime() % 2176782336L, 36);
    }

    /** 画面の入力欄（hidden・text）の値 */
    static String val(String html, String name) {
        // The name must come before the value inside one tag, and only the first match counts; a
        // missing field fails the test along with the whole page.
        Matcher m = Pattern.compile("name=\"" + name + "\"[^>]*value=\"([^\"]*)\"").matcher(html);
        assertTrue(m.find(), name + " が無い: " + html);
        return m.group(1);
    }

    /** 画面からグループを登録する */
    static void addGroup(WebClient wc, String code, String name, String manager) throws Exception {
        String page = wc.call("group", "add", "gcode", code, "gname", name, "manager", manager);
        assertTrue(page.contains("を登録しました。"), page);
    }

    /** コードで一覧を検索して先頭行の詳細画面を開く */
    static String openGroup(WebClient wc, String code, String action) throws Exception {
        // allGp=1 lists every group, not only managed ones, and the action that follows uses row 0
        // of this list in the same session.
        String list = wc.call("group", "list", "pageAction", "get", "rgcd", code, "allGp", "1");
        assertTrue(list.contains(code), list);
        return wc.call("group", action, "pos", "0");
    }

    static String gid(WebClient wc, String code) throws Exception {
        return val(openGroup(wc, code, "modini"), "gid");
    }

    /** グループのメンバー（ユーザと子グループ、カンマ区切り）を画面から設定する */
    static void setMembers(WebClient wc, String code, String uids, String cgids) throws Exception {
        String ini = openGroup(wc, code, "memberini");
        // The gid and dispGroup come from the member page, and uids and cgids are sent as given.
        String page = wc.call("group", "member", "gid", val(ini, "gid"), "dispGroup", val(ini, "dispGroup"),
                "uids", uids, "cgids", cgids);
        assertTrue(page.contains("メンバーを更新しました。"), page);
    }

    /** ユーザ管理画面でユーザを登録し、パスワードを初期化してそのパスワードを返す */
    static String addUser(WebClient admin, String uid) throws Exception {
        // The result of the add is not checked; the pwinit page must show the new password, and
        // the group captures it as one run of non-space characters.
        admin.call("user", "add", "uid", uid, "uname", "利用者" + uid, "abbrev", uid);
        String page = admin.call("user", "pwinit", "uid", uid);
        Matcher m = Pattern.compile("新しいパスワードは (\\S+) です").matcher(page);
        assertTrue(m.find(), page);
        return m.group(1);
    }

    /** テストデータ（プラグインの行など）を直接入れる */
    static void sql(String sql, Object... args) throws Exception {
        // This connects to db.url as postgres with an empty password; args are bound in order to
        // parameters 1, 2 and so on.
        try (Connection c = DriverManager.getConnection(System.getProperty("db.url"), "postgres", "");
                PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            ps.executeUpdate();
        }
    }
}
