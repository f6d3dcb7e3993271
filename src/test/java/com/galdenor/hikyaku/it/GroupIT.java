/*
 * Drives the group screens of the running web application as the admin user through WebClient,
 * using GroupSupport helpers to create users, groups and memberships. Each test builds its own
 * codes from uniq() so runs do not collide, then checks the returned HTML for listed rows,
 * messages and field values. The tests cover managed versus all groups in the list, modifying, add
 * validation, delete with its confirmation step and link removal, member setup, and the group
 * picker.
 */
package com.galdenor.hikyaku.it;

import static com.galdenor.hikyaku.it.GroupSupport.addGroup;
import static com.galdenor.hikyaku.it.GroupSupport.addUser;
import static com.galdenor.hikyaku.it.GroupSupport.gid;
import static com.galdenor.hikyaku.it.GroupSupport.openGroup;
import static com.galdenor.hikyaku.it.GroupSupport.setMembers;
import static com.galdenor.hikyaku.it.GroupSupport.uniq;
import static com.galdenor.hikyaku.it.GroupSupport.val;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** グループ・グループメンバー・グループ選択（issue 5） */
class GroupIT {

    @Test
    void listShowsManagedGroupsOrAllGroups() throws Exception {
        WebClient wc = new WebClient();
        wc.loginAdmin();
        // Both codes start with u, so rgcd=u narrows the list to this test's two groups. Without
        // allGp only the one whose manager is admin is listed, and with allGp=1 both are.
        String u = "L" + uniq();
        addGroup(wc, u + "a", "管理する", "admin");
        addGroup(wc, u + "b", "管理しない", "");
        String mine = wc.call("group", "list", "pageAction", "get", "rgcd", u);
        assertTrue(mine.contains(u + "a") && !mine.contains(u + "b"), mine);
        String all = wc.call("group", "list", "pageAction", "get", "rgcd", u, "allGp", "1");
        assertTrue(all.contains(u + "a") && all.contains(u + "b"), all);
    }

    @Test
    void modifyGroup() throws Exception {
        WebClient wc = new WebClient();
        wc.loginAdmin();
        String code = "M" + uniq();
        addGroup(wc, code, "変更前", "");
        // modini returns the edit form. Its gid and its UPD_DATE and UPD_TIME stamps are sent back
        // with mod exactly as read.
        String ini = openGroup(wc, code, "modini");
        assertEquals("変更前", val(ini, "gname"));
        String page = wc.call("group", "mod", "gid", val(ini, "gid"), "gcode", code, "gname", "変更後",
                "manager", "admin", "UPD_DATE", val(ini, "UPD_DATE"), "UPD_TIME", val(ini, "UPD_TIME"));
        assertTrue(page.contains("グループを更新しました。"), page);
        String again = openGroup(wc, code, "modini");
        assertEquals("変更後", val(again, "gname"));
        assertEquals("admin", val(again, "manager"));
    }

    @Test
    void addRejectsEmptyOrDuplicateCode() throws Exception {
        WebClient wc = new WebClient();
        wc.loginAdmin();
        // An empty code is refused with the required-input message and the entered name is kept in
        // the form. A second add with an existing code is refused with the already-registered
        // message, again keeping the new name.
        String empty = wc.call("group", "add", "gcode", "", "gname", "コードなし");
        assertTrue(empty.contains("必須入力です。") && empty.contains("value=\"コードなし\""), empty);
        String code = "D" + uniq();
        addGroup(wc, code, "重複", "");
        String dup = wc.call("group", "add", "gcode", code, "gname", "重複2");
        assertTrue(dup.contains("既に登録されています。") && dup.contains("value=\"重複2\""), dup);
    }

    @Test
    void deleteAsksWhenGroupIsLinkedThenRemovesLinks() throws Exception {
        WebClient wc = new WebClient();
        wc.loginAdmin();
        String u = uniq();
        WebClient manager = new WebClient();
        // The result of addUser serves as that user's login password. The user is then made
        // manager of the parent group P.
        manager.login("g" + u, addUser(wc, "g" + u));
        addGroup(wc, "P" + u, "親", "g" + u);
        addGroup(wc, "C" + u, "子", "");
        // C becomes a child of P, so C has a parent link when it is deleted.
        setMembers(wc, "P" + u, "", gid(wc, "C" + u));
        // 親グループがある子グループの削除は確認を求める
        String ini = openGroup(wc, "C" + u, "modini");
        String[] keys = {"gid", val(ini, "gid"), "UPD_DATE", val(ini, "UPD_DATE"), "UPD_TIME", val(ini, "UPD_TIME")};
        // The first del, sent without CheckOk, returns only a confirmation page whose form carries
        // CheckOk=1.
        String ask = wc.call("group", "del", keys);
        assertTrue(ask.contains("削除してよろしいですか") && ask.contains("name=\"CheckOk\" value=\"1\""), ask);
        // The same keys with CheckOk=1 appended confirm the deletion.
        String[] ok = java.util.Arrays.copyOf(keys, keys.length + 2);
        ok[keys.length] = "CheckOk";
        ok[keys.length + 1] = "1";
        assertTrue(wc.call("group", "del", ok).contains("グループを削除しました。"));
        String list = wc.call("group", "list", "pageAction", "get", "rgcd", "C" + u, "allGp", "1");
        assertTrue(list.contains("該当するグループはありません。"), list);
        // Once the child is deleted, the parent's member form has no child group IDs, so the link
        // rows went with it.
        assertEquals("", val(openGroup(wc, "P" + u, "memberini"), "cgids"));
        // リンクの無いグループはそのまま削除し、管理者のメニューから管理グループが消える
        assertTrue(manager.call("menu", "init").contains(">管理グループ</a>"));
        String lone = openGroup(wc, "P" + u, "modini");
        String del = wc.call("group", "del", "gid", val(lone, "gid"), "UPD_DATE", val(lone, "UPD_DATE"),
                "UPD_TIME", val(lone, "UPD_TIME"));
        assertTrue(del.contains("グループを削除しました。"), del);
        assertFalse(manager.call("menu", "init").contains("管理グループ"));
    }

    @Test
    void membersSetUsersAndChildGroups() throws Exception {
        WebClient wc = new WebClient();
        wc.loginAdmin();
        String u = uniq();
        String uid = "m" + u;
        addUser(wc, uid);
        addGroup(wc, "A" + u, "上位", "");
        addGroup(wc, "B" + u, "下位" + u, "");
        String child = gid(wc, "B" + u);
        // Member setup takes user IDs and child group IDs. memberini returns them in the uids and
        // cgids fields and lists each as an ID-name label.
        setMembers(wc, "A" + u, uid, child);
        String ini = openGroup(wc, "A" + u, "memberini");
        assertEquals(uid, val(ini, "uids"));
        assertEquals(child, val(ini, "cgids"));
        assertTrue(ini.contains(uid + "-利用者" + uid), ini);
        assertTrue(ini.contains("B" + u + "-下位" + u), ini);
    }

    @Test
    void groupSelectExcludesItselfAndItsParents() throws Exception {
        WebClient wc = new WebClient();
        wc.loginAdmin();
        String u = uniq();
        for (String s : new String[] {"a", "b", "c", "d"}) {
            addGroup(wc, "S" + u + s, "選択" + u + s, "");
        }
        String b = gid(wc, "S" + u + "b");
        String c = gid(wc, "S" + u + "c");
        // a has child b and b has child c. Picking for c must leave out c itself and its parents b
        // and a, while the unrelated d stays selectable by its data-id.
        setMembers(wc, "S" + u + "a", "", b);
        setMembers(wc, "S" + u + "b", "", c);
        // cond carries the group being edited, and searchVal limits the search to this test's
        // names.
        String page = wc.call("groupsel", "groupSelect", "pageAction", "get", "title", "groupSelect",
                "searchVal", "選択" + u, "cond", c, "fld", "cgids", "sep", ",");
        assertTrue(page.contains("グループ選択"), page);
        assertTrue(page.contains("data-id=\"" + gid(wc, "S" + u + "d") + "\""), page);
        for (String s : new String[] {"a", "b", "c"}) {
            // The trailing < checks each name as element text, so a name found only inside a
            // longer value does not count.
            assertFalse(page.contains("選択" + u + s + "<"), page);
        }
    }
}
