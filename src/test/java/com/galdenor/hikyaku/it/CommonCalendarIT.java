/*
 * Checks, as the admin, that the top-message edit page links its start-date field to the month
 * calendar, that the calendar draws December 2004 from a base date with a pick link for each day
 * and the target field, and that year, month and nextMonth move the grid forward to January 2005.
 */
package com.galdenor.hikyaku.it;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** 共通画面：月カレンダー（issue 7） */
class CommonCalendarIT {

    @Test
    void monthGridFromBaseAndNextMonth() throws Exception {
        WebClient wc = new WebClient();
        wc.loginAdmin();
        String edit = wc.call("topmsg", "modini");
        // The link carries field=topmsgFrom, and the calendar page must echo it back as data-field
        // so a picked date lands in that input.
        assertTrue(edit.contains("processId=calendar&amp;action=month&amp;field=topmsgFrom"), edit);
        String page = wc.call("calendar", "month", "base", "2004/12/24", "field", "topmsgFrom");
        assertTrue(page.contains("2004年12月"), page);
        // 2004/12/01 は水曜日：日・月・火の3欄が空く
        assertTrue(page.replaceAll("\\s", "").contains("<tr><td></td><td></td><td></td><td><ahref=\"#\"onclick=\"pick('2004/12/01')"), page);
        assertTrue(page.contains("pick('2004/12/31')"), page);
        assertTrue(page.contains("data-field=\"topmsgFrom\""), page);
        // Here year 2004 and month 12 with nextMonth 1 must roll over the year end, giving January
        // 2005, whose grid runs up to the 31st.
        String next = wc.call("calendar", "month", "year", "2004", "month", "12", "nextMonth", "1", "prevMonth", "0");
        assertTrue(next.contains("2005年1月"), next);
        assertTrue(next.contains("pick('2005/01/31')"), next);
    }
}
