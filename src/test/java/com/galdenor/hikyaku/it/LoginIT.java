/*
 * Checks login: the admin reaches a main page with its frame links, a wrong password returns to
 * the login form with a message, a blank user ID logs in as a guest, and a request with no login
 * gets the timeout page.
 */
package com.galdenor.hikyaku.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** ログイン（issue 2） */
class LoginIT {

    @Test
    void adminLogsInAndGetsMainPage() throws Exception {
        WebClient wc = new WebClient();
        // The empty path is the site root, and it must show the login form.
        String top = wc.get("");
        assertTrue(top.contains("name=\"loginuserid\""), top);
        String main = wc.loginAdmin();
        assertEquals(200, wc.last.statusCode());
        // The main page links to the menu, the top message and the initial display.
        assertTrue(main.contains("processId=menu&amp;action=init"), main);
        assertTrue(main.contains("processId=topmsg&amp;action=disp"), main);
        assertTrue(main.contains("processId=initdsp&amp;action=disp"), main);
    }

    @Test
    void wrongPasswordReturnsToLoginPageWithMessage() throws Exception {
        WebClient wc = new WebClient();
        String page = wc.login("admin", "wrong");
        assertTrue(page.contains("name=\"loginuserid\""), page);
        assertTrue(page.contains("ユーザIDまたはパスワードが違います。"), page);
        assertFalse(page.contains("processId=menu"), page);
    }

    @Test
    void blankUserIdLogsInAsGuest() throws Exception {
        WebClient wc = new WebClient();
        String main = wc.login("", "");
        assertTrue(main.contains("processId=menu&amp;action=init"), main);
    }

    @Test
    void requestWithoutLoginGetsTimeoutPage() throws Exception {
        WebClient wc = new WebClient();
        // With no session, a user search must return the timeout page, which links back to
        // index.jsp.
        String page = wc.call("user", "search");
        assertTrue(page.contains("ログインしていないか"), page);
        assertTrue(page.contains("index.jsp"), page);
    }
}
