package com.galdenor.hikyaku.it;

import static com.galdenor.hikyaku.it.GroupSupport.addGroup;
import static com.galdenor.hikyaku.it.GroupSupport.addUser;
import static com.galdenor.hikyaku.it.GroupSupport.gid;
import static com.galdenor.hikyaku.it.GroupSupport.setMembers;
import static com.galdenor.hikyaku.it.GroupSupport.sql;
import static com.galdenor.hikyaku.it.GroupSupport.uniq;
import static com.galdenor.hikyaku.it.GroupSupport.val;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** 権限の一覧・変更と、メニュー・初期画面・検索での反映（issue 5） */
class PossibleIT {

    @Test
    void groupPermissionShowsEntriesOnlyToMembersOfSubGroups() throws Exception {
        String u = uniq();
        String plg = "tp" + u;
        // 登録済みプラグインの行（プラグイン登録は別 issue の画面なので直接入れる）
        sql("INSERT INTO M_PLUGIN (PLUGIN_ID, DISPLAY_NAME) VALUES (?, ?)", plg, "試験" + u);
        sql("INSERT INTO M_MENU (KUBUN, PLUGIN_ID, MENU_ID, DISPLAY, PROCESS, ACTION, TARGET) VALUES ('P', ?, 'm1', ?, 'p', 'a', 'main')",
                plg, "メニュー" + u);
        sql("INSERT INTO M_INIT (PLUGIN_ID, INIT_ID, DISPLAY, PROCESS, ACTION, USE_FLG, POSITION, SEQ) VALUES (?, 'i1', ?, 'p', 'a', '1', 'C', 1)",
                plg, "初期" + u);
        sql("INSERT INTO M_RETRIEVE (PLUGIN_ID, RETRIEVE_ID, DISPLAY, PROCESS, ACTION, USE_FLG) VALUES (?, 'r1', ?, 'p', 'a', '1')",
                plg, "検索" + u);
        for (String[] k : new String[][] {{"M", "m1"}, {"D", "i1"}, {"R", "r1"}}) {
            sql("INSERT INTO M_POSSIBLE (KUBUN, PLUGIN_ID, KEY_ITEM, TARGET_KUBUN) VALUES (?, ?, ?, 'A')", k[0], plg, k[1]);
        }
        WebClient admin = new WebClient();
        admin.loginAdmin();
        String uid = "p" + u;
        String pwd = addUser(admin, uid);
        addGroup(admin, "PG" + u, "権限", "");
        addGroup(admin, "PS" + u, "権限下位", "");
        setMembers(admin, "PS" + u, uid, "");
        setMembers(admin, "PG" + u, "", gid(admin, "PS" + u));
        String group = gid(admin, "PG" + u);

        String list = admin.call("possible", "list", "pageAction", "get", "rpid", plg);
        assertTrue(list.contains("メニュー" + u) && list.contains("初期" + u) && list.contains("検索" + u), list);
        assertTrue(list.contains("全員") && list.contains("初期画面"), list);
        for (int pos = 0; pos < 3; pos++) {
            String ini = admin.call("possible", "modini", "pos", String.valueOf(pos));
            String page = admin.call("possible", "mod", "kubun", val(ini, "kubun"), "plugId", plg,
                    "keyValue", val(ini, "keyValue"), "target", "G", "group", group,
                    "UPD_DATE", val(ini, "UPD_DATE"), "UPD_TIME", val(ini, "UPD_TIME"));
            assertTrue(page.contains("権限を更新しました。"), page);
        }
        String after = admin.call("possible", "list", "pageAction", "get", "rpid", plg, "rkbn", "M").replaceAll("\\s", "");
        assertTrue(after.contains("<td>グループ</td>") && after.contains("<td>権限</td>"), after);

        WebClient member = new WebClient();
        member.login(uid, pwd);
        assertEquals(3, visible(member, u));
        WebClient guest = new WebClient();
        guest.login("", "");
        assertEquals(0, visible(guest, u));
        assertEquals(0, visible(admin, u));
    }

    /** メニュー・初期画面・検索のうち試験用の項目が見える数 */
    private static int visible(WebClient wc, String u) throws Exception {
        int n = 0;
        n += wc.call("menu", "init").contains("メニュー" + u) ? 1 : 0;
        n += wc.call("initdsp", "disp").contains("初期" + u) ? 1 : 0;
        n += wc.call("retrieve", "create", "sval", "x").contains("検索" + u) ? 1 : 0;
        return n;
    }
}
