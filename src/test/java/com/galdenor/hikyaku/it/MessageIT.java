/*
 * Checks that a guest's self-registration leaves a notice for administrators. The admin then finds
 * that notice in the message list by the new uid, opens it by row position and deletes it with its
 * ID and update stamps, after which the list no longer shows the uid.
 */
package com.galdenor.hikyaku.it;

import static com.galdenor.hikyaku.it.GroupSupport.uniq;
import static com.galdenor.hikyaku.it.GroupSupport.val;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** 管理者宛メッセージの一覧と削除（issue 5） */
class MessageIT {

    @Test
    void guestEntryMessageIsListedAndDeleted() throws Exception {
        String uid = "e" + uniq();
        WebClient guest = new WebClient();
        guest.login("", "");
        // With kbn guest the sign-up comes from the guest session, and no result is checked here.
        guest.call("entry", "add", "uid", uid, "uname", "登録" + uid, "abbrev", "略" + uid, "kbn", "guest");

        WebClient admin = new WebClient();
        admin.loginAdmin();
        String list = admin.call("message", "list", "pageAction", "get");
        // (?:(?!</tr>).)* never crosses a row end, so the pos captured is the one in the same row
        // as the uid.
        Matcher m = Pattern.compile("<tr>(?:(?!</tr>).)*" + uid + "(?:(?!</tr>).)*pos=(\\d+)", Pattern.DOTALL).matcher(list);
        assertTrue(m.find() && list.contains("ゲストユーザ登録のお知らせ"), list);
        String ini = admin.call("message", "delini", "pos", m.group(1));
        assertTrue(ini.contains("略" + uid + "（" + uid + "）さんがユーザ登録しました。"), ini);
        // The mid and the UPD_DATE and UPD_TIME stamps come from the delete page, not from the
        // list.
        String del = admin.call("message", "del", "mid", val(ini, "mid"), "UPD_DATE", val(ini, "UPD_DATE"),
                "UPD_TIME", val(ini, "UPD_TIME"));
        assertTrue(del.contains("メッセージを削除しました。"), del);
        assertFalse(admin.call("message", "list", "pageAction", "get").contains(uid));
    }
}
