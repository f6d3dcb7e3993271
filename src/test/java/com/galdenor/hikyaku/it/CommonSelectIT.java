/*
 * Checks the shared pick list against the V_GROUP_SEL table. It adds three groups that share a
 * unique tag, then asks for one row per page with a search value and an extra condition. It then
 * pages forward in a second request that repeats only the table name, so the search must carry
 * over in the session between the two calls.
 */
package com.galdenor.hikyaku.it;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** 共通画面：選択リスト CommonSelectList（issue 7） */
class CommonSelectIT {

    @Test
    void pickListSearchesTableAndPages() throws Exception {
        // 2176782336 is 36 to the sixth power, so the base-36 tag is at most six characters.
        String u = Long.toString(System.nanoTime() % 2176782336L, 36);
        WebClient wc = new WebClient();
        wc.loginAdmin();
        for (String s : new String[] {"a", "b", "c"}) {
            // The groups get codes CS<tag>a, b and c, and their names all contain the tag that
            // searchVal later matches.
            String page = wc.call("group", "add", "gcode", "CS" + u + s, "gname", "選択リスト" + u + s, "manager", "");
            assertTrue(page.contains("を登録しました。"), page);
        }
        // With pageLine 1 each page holds one row, and cond drops group c, so page one must hold a
        // and nothing else.
        String first = wc.call("select", "list", "pageAction", "get", "pageLine", "1", "targetTable", "V_GROUP_SEL",
                "title", "groupSelect", "searchVal", u, "cond", "SORT <> 'CS" + u + "c'");
        assertTrue(first.contains("<title>グループ選択</title>"), first);
        assertTrue(first.contains("data-nm=\"選択リスト" + u + "a\""), first);
        assertFalse(first.contains("選択リスト" + u + "b"), first);
        assertTrue(first.contains("name=\"targetTable\" value=\"V_GROUP_SEL\""), first);
        // Only the table name is sent again; the next page must still honour the earlier search
        // and condition, showing b while a and c stay out.
        String next = wc.call("select", "list", "pageAction", "next", "currentPage", "0", "targetTable", "V_GROUP_SEL");
        assertTrue(next.contains("data-nm=\"選択リスト" + u + "b\""), next);
        assertFalse(next.contains("選択リスト" + u + "a\""), next);
        assertFalse(next.contains("選択リスト" + u + "c"), next);
    }
}
