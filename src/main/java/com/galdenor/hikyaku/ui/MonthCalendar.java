/*
 * Builds a month grid for a calendar screen. It picks the month from a base date, or from year and
 * month plus a next/previous offset, then returns the year and one-based month in the response.
 * The weeks go into the work buffer, each a list of seven strings: day numbers, with blanks
 * padding before the first day and after the last.
 */
package com.galdenor.hikyaku.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月表示処理<br>
 * 下記で、カレンダー表示に必要な情報を設定する。<br><br>
 * リクエスト<br>
 * <ul>
 *  <li>基準日</li>
 *  <li>年月</li>
 *  <li>前月/次月ボタン</li>
 * </ul>
 * の情報に従い、対象月の日付を週ごとのList<List<String>>形式でセットする。<br><br>
 *
 */
public final class MonthCalendar extends ProcessBase {
    
    @Override
    public CommonMessage exec(CommonMessage msg) throws Exception {
        Calendar cal = null;
        // When DateUtil returns null for the base value, the current month is used; a parsed date
        // is moved to its first day.
        if (msg.getReqStr("base").length() > 0) {
            //ベースの指定がある場合
            cal = DateUtil.getCalendar(msg.getReqStr("base"));
            if (cal == null) {
                cal = getMonth("", "", 0);
            }else {
                cal.set(Calendar.DAY_OF_MONTH, 1);
            }
        }else {
            //ベース指定が無い場合は対象年月とオフセットから算出
            int offset = 0;
            // The offset is nextMonth minus prevMonth and is applied only when both are given;
            // nextMonth 1 and prevMonth 0 move one month forward. A non-numeric value throws
            // NumberFormatException.
            if (msg.getReqStr("nextMonth").length() > 0 && msg.getReqStr("prevMonth").length() > 0) {
                //次月と前月の差をオフセットとする
                offset = Integer.parseInt(msg.getReqStr("nextMonth")) - Integer.parseInt(msg.getReqStr("prevMonth"));
            }
            cal = getMonth(msg.getReqStr("year"), msg.getReqStr("month"), offset);
        }
        //対象年月
        msg.setResMsg("year",String.valueOf(cal.get(Calendar.YEAR)));
        msg.setResMsg("month", String.valueOf(cal.get(Calendar.MONTH)+1));
        
        //月取得
        msg.setWorkBuff(getCalendar(cal));
        
        return msg;
    }
    
    private Calendar getMonth(String year, String month, int offset) {
        Calendar cal = Calendar.getInstance();
        int iYear = cal.get(Calendar.YEAR);
        int iMonth = cal.get(Calendar.MONTH);
        if (year.length() > 0) {
            iYear = Integer.parseInt(year);
        }
        if (month.length() > 0) {
            iMonth = Integer.parseInt(month)-1;
        }
        // A month outside 0 to 11 rolls into another year because Calendar is lenient by default.
        // For example, month 12 with offset 1 gives iMonth 11 plus 1, which is January of the next
        // year.
        cal.set(iYear, (iMonth + offset), 1);
        return cal;
    }
    
    
    /**
     * Needs cal set to the first of the month, so DAY_OF_WEEK gives the first day's column, with
     * Sunday as 1. cal is then moved to the last day, after exec has already read the year and
     * month from it.
     */
    private List<List<String>> getCalendar(Calendar cal) {
        //スタートの曜日
        int startDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        //対象月の末日に移動する
        cal.add(Calendar.MONTH, 1);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        List<List<String>> calList = new ArrayList<List<String>>();
        List<String> weekList = new ArrayList<String>();
        // Example: a month starting on Wednesday (4) gets three blanks before day 1.
        for(int ii = 1;ii < startDayOfWeek;ii++) {
            weekList.add("");
        }
        int dayOfWeek = startDayOfWeek;
        for (int ii = 1;ii <= cal.get(Calendar.DAY_OF_MONTH);ii++) {
            weekList.add(String.valueOf(ii));
            // After Saturday (7), the week is closed and a new one starts at Sunday.
            if (++dayOfWeek > 7) {
                calList.add(weekList);
                weekList = new ArrayList<String>();
                dayOfWeek = 1;
            }
        }
        // A month ending on Saturday leaves dayOfWeek at 1 and adds no padded week.
        if (dayOfWeek > 1) {
            //終了途中で１週を満たしていない場合
            for(int ii = dayOfWeek;ii < 8;ii++) {
                weekList.add("");
            }
            calList.add(weekList);
        }
        return calList;
    }
    
}
