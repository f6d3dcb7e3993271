/*
 * Works with dates held as strings. It reads the current date and time through Japanese-locale
 * formatters, widens or shortens two-digit years, and does Calendar arithmetic on "YYYY/MM/DD[
 * HH:MI:SS]" text, where getCalendar parses the input and the input's length picks the output
 * format. It also handles week-year dates "YYYY/MM-N", which split each month into four weeks.
 * convWeek maps a date to its week, createCalender and formatWdate convert between that text and a
 * first-of-month Calendar for getNextWeek and getLastWeek, and getRange chains them to list every
 * week between two dates. No mutable state is held, and formatters are created per call.
 */
package com.galdenor.hikyaku.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日付処理のユーティリティクラス
 */
public class DateUtil {
	/** 曜日 */
	private static final String[] YOUBI = {"","日","月","火","水","木","金","土"};
	/** 各週の最終日 */
	private static final int[] WEEK_DAY = {8,16,24,32};
	/** 日付のパターン */
	private static final String DATE_TYPE = "20[0-9]{2}/(01|02|03|04|05|06|07|08|09|10|11|12)/(01|02|03|04|05|06|07|08|09|10|11|12|13|14|15|16|17|18|19|20|21|22|23|24|25|26|27|28|29|30|31)";
	/** 週年日付のパターン */
	private static final String WEEK_TYPE = "20[0-9]{2}/(01|02|03|04|05|06|07|08|09|10|11|12)-[1-6]";
	/** 日付のpattern */
	private static final Pattern DATE_PTN = Pattern.compile(DATE_TYPE);
	/** 週年日付のpattern */
	private static final Pattern WEEK_PTN = Pattern.compile(WEEK_TYPE);

	/**
	 * コンストラクタ
	 */
	public DateUtil() {
		
	}

	/**
	 * 現在の日付を返す。
	 * 
	 * @return 日付
	 */
	public static final String getDate() {
		Date curdt = new Date();
		// getYearMonth, getYear and getMonth cut fixed character positions from this string, so
		// they depend on it starting with a four-digit year, a separator and a two-digit month.
		DateFormat dfd = DateFormat.getDateInstance(DateFormat.LONG,Locale.JAPAN);
		return dfd.format(curdt);
	}
	
	/**
	 * 現在の日付のYYYY/MMを返す
	 * 
	 * @return YYYY/MM
	 */
	public static final String getYearMonth() {
		String ym = getDate();
		// A string shorter than seven characters gives "" instead of making substring throw.
		if (ym.length() < 7) return "";
		return ym.substring(0,7);
	}
	
	/**
	 * 現在の年のYYYYを返す
	 * 
	 * @return 年のYYYY
	 */
	public static final String getYear() {
		String ym = getDate();
		if (ym.length() < 4) return "";
		return ym.substring(0,4);
	}
	
	/**
	 * 現在の月のMMを返す
	 * 
	 * @return 月のMM
	 */
	private static final String getMonth() {
		String ym = getDate();
		if (ym.length() < 7) return "";
		// Characters 5 and 6 hold the month, e.g. "2005/03/14" gives "03".
		return ym.substring(5,7);
	}
	
	/**
	 * 現在の日付の年度を返す。<br>
	 * 但し、年度は4月１日～3月31日とする。<br>
	 * 例) <br>
	 * 			2004/04/01～2005/03/31までを2004年度とする。
	 * 
	 * @return 年度
	 */
	public static final String getNendo() {
		int nowYear = Integer.parseInt(getYear());
		int nowMonth = Integer.parseInt(getMonth());
		// January to March belong to the fiscal year that began the previous April, e.g. March
		// 2005 gives "2004" while April 2005 gives "2005".
		if(nowMonth < 4) {
			--nowYear;
		}
		return Integer.toString(nowYear);
	}
	
	/**
	 * 現在の日付時刻を任意のフォーマットでフォーマットする。
	 * 
	 * @param format 日付フォーマット
	 * @return フォーマット後の文字列
	 */
	public static final String getFormatDate(final String format) {
		Date dt = new Date();
		return getFormatDate(dt,format);
	}
	
	/**
	 * 指定した日付を任意のフォーマットでフォーマットする
	 * 
	 * @param dt 日付
	 * @param format　日付フォーマット
	 * @return フォーマット後の文字列
	 */
	public static final String getFormatDate(final Date dt,final String format) {
		// The default-locale date instance is cast to SimpleDateFormat, and applyPattern replaces
		// its pattern, so the layout comes from the given format alone.
		SimpleDateFormat df = (SimpleDateFormat)DateFormat.getDateInstance();
		df.applyPattern(format);
		return df.format(dt);
	}
	
	/**
	 * 現在の時刻を返す。
	 * 日付フォーマットは HH:mm:ss固定
	 * 
	 * @return 時刻
	 */
	public static final String getTime() {
		Date dt = new Date();
		DateFormat df = DateFormat.getTimeInstance(DateFormat.MEDIUM,Locale.JAPAN);
		return df.format(dt);
	}
	
	/**
	 * 現在の時刻を任意のフォーマットでフォーマットする。
	 * @param format 日付フォーマット
	 * @return フォーマット後の文字列
	 */
	public static final String getTime(final String format) {
		Date dt = new Date();
		// Same approach as getFormatDate(Date,String), applied to the current instant.
		SimpleDateFormat df = (SimpleDateFormat)DateFormat.getDateInstance();
		df.applyPattern(format);
		return df.format(dt);
	}

	/**
	 * 日付を指定したフォーマットに変換する
	 * 
	 * @param date 日付
	 * @param format 変換後のフォーマット
	 * @return フォーマット済み日付文字列
	 */
	public static final String convertDate(final String date,final String format) {
		String[] item = date.split("/");
		if (item.length != 3) return "";
		// Two-digit years are widened: below 80 to 20xx, 80 and up to 19xx, e.g. "04/12/03" gives
		// year 2004; four-digit years pass unchanged.
		if (item[0].length() == 2) {
			if (Integer.parseInt(item[0]) < 80) {
				item[0] = "20" + item[0];
			} else {
				item[0] = "19" + item[0];
			}
		}		
		Calendar cal = Calendar.getInstance();
		// Calendar months are zero-based, hence the minus one; only year, month and day are set,
		// so the time of day stays as getInstance() left it.
		cal.set(Integer.parseInt(item[0]),Integer.parseInt(item[1]) - 1,Integer.parseInt(item[2]));
		return getFormatDate(cal.getTime(),format);
	}

	/**
	 * 日付を YYYY/MM/DD に変換する
	 * 
	 * @param date 日付（年が2桁の場合は80未満を2000年代、それ以外を1900年代とする）
	 * @return YYYY/MM/DD
	 */
	public static final String convertDate(final String date) {
		return convertDate(date,"yyyy/MM/dd");
	}

	/**
	 * YY/MM/DD (80年以降は1900 他は2000） → YYYY/MM/DD に変換する
	 * 
	 * @param ad6 2桁の日付
	 * @return 4桁の日付
	 */
	public static final String change6to8(final String ad6) {
		// 0文字の場合は何もしない
		if (ad6.length() == 0) return "";

		StringBuffer sb = new StringBuffer();
		int year=0;
		try {
			// Without a slash, indexOf returns -1 and substring throws; the catch leaves year at
			// 0, so the prefix becomes "20".
			int p = ad6.indexOf("/");
			year = Integer.parseInt(ad6.substring(0,p));
		} catch(Exception e) {;}
		// Years above 79 get "19" and others get "20": "04/11/30" becomes "2004/11/30" and
		// "85/01/01" becomes "1985/01/01".
		if (year > 79) {
			sb.append("19");
		} else {
			sb.append("20");
		}
		sb.append(ad6);
		return sb.toString();
	}

	/**
	 * YYYY/MM/DD → YY/MM/DD に変換する
	 * 
	 * @param ad8 4桁の日付
	 * @return 2桁の日付
	 */
	public static final String change8to6(final String ad8) {
		// 5文字未満の場合は何もしない
		if (ad8 == null || ad8.length() < 5) return ad8;
		int p = ad8.indexOf("/");
		// Only a string whose first slash is at index 4 or later is shortened: "2004/12/14" drops
		// two characters to "04/12/14", while "04/12/14" is returned as is.
		if (p < 4) return ad8;
		return ad8.substring(2);
	}

	/**
	 * 日付文字列(YYYY/MM/DD[ HH:MI:SS])をCalender形式に変換する。
	 * @param date 日付文字列
	 * @return カレンダ
	 */
	public static final Calendar getCalendar(final String date) {
		Calendar cld = Calendar.getInstance();
		DateFormat df = null;
		// Length alone picks the parser: "2004/12/24" has 10 characters and is parsed as a date
		// only, and anything of 11 or more as date plus time.
		if (date.length() < 11) {
			// 時分秒はない場合
			df = DateFormat.getDateInstance(DateFormat.LONG,Locale.JAPAN);
		} else {
			df = DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.MEDIUM,Locale.JAPAN);
		}
		try {
			cld.setTime(df.parse(date));
		} catch(Exception e) {
			// A parse failure prints the stack trace and returns null; addDateTime, setDateTime
			// and getYoubi test for that null.
			e.printStackTrace();
			return null;
		}
		return cld;
	}
	
	/**
	 * 日付/時刻文字列に任意の値を加える。
	 * フォーマットは YYYY/MM/DD[ HH:MI:SS]
	 * @param dttm 日付/時刻文字列
	 * @param fld フィールド
	 * @param amt 加える値
	 * @return 演算後の日付/時刻文字列
	 */
	public static final String addDateTime(final String dttm,final int fld,final int amt) {
		Calendar cld = getCalendar(dttm);
		if (cld == null) return "";
		// fld is a Calendar field constant such as Calendar.DATE or Calendar.MINUTE; add carries
		// into larger fields, e.g. adding 13 minutes to 04:50:00 gives 05:03:00.
		cld.add(fld,amt);
		DateFormat df = null;
		if (dttm.length() < 11) {
			df = DateFormat.getDateInstance(DateFormat.LONG,Locale.JAPAN);
		} else {
			// The output shape follows the input length: short input is rewritten in the LONG
			// Japanese date style, and longer input with the explicit "yyyy/MM/dd HH:mm:ss"
			// pattern.
			SimpleDateFormat sdf = (SimpleDateFormat)DateFormat.getDateTimeInstance();
			sdf.applyPattern("yyyy/MM/dd HH:mm:ss");
			df = sdf;
		}
		return df.format(cld.getTime());
	}

	/**
	 * 日付/時刻文字列の任意のフィールドに値を設定する。
	 * フォーマットは YYYY/MM/DD[ HH:MI:SS]
	 * @param dttm 日付/時刻文字列
	 * @param fld フィールド
	 * @param amt 設定する値
	 * @return 演算後の日付/時刻文字列
	 */
	public static final String setDateTime(final String dttm,final int fld,final int amt) {
		Calendar cld = getCalendar(dttm);
		if (cld == null) return "";
			// Unlike add, set replaces the field value outright; the Calendar recomputes the other
			// fields when getTime is called.
			cld.set(fld,amt);
		DateFormat df = null;
		if (dttm.length() < 11) {
			df = DateFormat.getDateInstance(DateFormat.LONG,Locale.JAPAN);
		} else {
			SimpleDateFormat sdf = (SimpleDateFormat)DateFormat.getDateTimeInstance();
			sdf.applyPattern("yyyy/MM/dd HH:mm:ss");
			df = sdf;
		}
		return df.format(cld.getTime());
	}
	
	/**
	 * 日付から曜日を日本語文字列で返す。
	 * @param dtstr 日付文字列(YYYY/MM/DD)
	 * @return 曜日の文字列
	 */
	public static final String getYoubi(final String dtstr) {
		Calendar cld = getCalendar(dtstr);
		int wi = 0;
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), matching YOUBI indexes 1 to 7; index 0
		// holds "" and is used when the date cannot be parsed.
		if (cld != null) wi = cld.get(Calendar.DAY_OF_WEEK);
		return YOUBI[wi];
	}
	
	/**
	 * YYYY/MM/DD → YYYY/MM-1～4 に変換する
	 * @param date 通常の日付
	 * @return 週年日付
	 */
	public static final String convWeek(final String date) throws IllegalArgumentException {
		// checkDate returns true for invalid input, so a failed pattern match raises
		// IllegalArgumentException.
		if (checkDate(date)) {
			throw new IllegalArgumentException("指定された日付の形式が間違っています。 日付:" + date);
		}
		int dd = Integer.parseInt(date.substring(8));
		int week;
		// The loop stops at the first WEEK_DAY limit not below the day, and week++ turns that
		// index into 1 to 4: day 4 stops at index 0 (week 1), day 20 at index 2 (week 3), day 31
		// at index 3 (week 4).
		for (week = 0;week < WEEK_DAY.length;week++) {
			if (dd <= WEEK_DAY[week]) break;
		}
		week++;
		StringBuffer sb = new StringBuffer();
		// Keeps "YYYY/MM" and appends the week, e.g. "2004/12/04" becomes "2004/12-1".
		sb.append(date.substring(0,7));
		sb.append("-");
		sb.append(week);
		return sb.toString();
	}


	/**
	 * 次の週年日付を求める<br>
	 * YYYY/MM-N → YYYY/MM-N(N=1-4) 5のときは翌月の1に変換
	 * @param wdate 現在の週年日付
	 * @return 次の週年日付
	 */
	public static final String getNextWeek(final String wdate) throws IllegalArgumentException,ParseException{
		// 形式チェックして月初めのカレンダーを作成
		Calendar cln = createCalender(wdate);
		// Moving past week 4 wraps to week 1 of the next month, e.g. "2004/12-4" becomes
		// "2005/01-1"; the pattern also accepts 5 or 6, and these wrap the same way.
		int week = Integer.parseInt(wdate.substring(8));
		if (++week > 4) {
			// 翌月の１週目
			week = 1;
			cln.add(Calendar.MONTH,1);
		}
		// 週年日付の作成
		return formatWdate(cln,week);
	}

	
	/**
	 * 前の週年日付を求める<br>
	 * YYYY/MM-N → YYYY/MM-N(N=1-4) 0のときは前月の4に変換
	 * @param wdate 現在の週年日付
	 * @return 前の週年日付
	 */
	public static final String getLastWeek(final String wdate) throws IllegalArgumentException,ParseException {
		// 形式チェックして月初めのカレンダーを作成
		Calendar cln = createCalender(wdate);
		int week = Integer.parseInt(wdate.substring(8));
		// Going below week 1 moves to week 4 of the previous month, e.g. "2005/01-1" becomes
		// "2004/12-4"; inputs 5 and 6 step to 4 and 5 within the same month.
		if (--week < 1) {
			// 前月の4週目
			week = 4;
			cln.add(Calendar.MONTH,-1);
		}
		// 週年日付の作成
		return formatWdate(cln,week);
	}

	/**
	 * 指定した検索期間を週年日付の配列にして返す
	 * @param rdate 日付From/To (YYYY/MM/DDYYYY/MM/DD)
	 * @return 週年日付の配列
	 */
	public static final List<String> getRange(final String rdate)
			throws IllegalArgumentException,ParseException {
		// The input is two ten-character dates joined with no separator; the first ten characters
		// are From and the rest are To.
		String rfr = rdate.substring(0,10);
		String rto = rdate.substring(10);
		if (checkDate(rfr)) {
			throw new IllegalArgumentException("指定されたFromの日付形式が間違っています。 日付:" + rfr);
		}
		if (checkDate(rto)) {
			throw new IllegalArgumentException("指定されたToの日付形式が間違っています。 日付:" + rto);
		}
		List<String> rval = new ArrayList<String> ();
		String stdt = convWeek(rfr);
		String eddt = convWeek(rto);
		// Fixed-width "YYYY/MM-N" strings sort as text in date order, so the loop steps a week at
		// a time until it passes the end; "2004/11/20" to "2005/01/31" yields 2004/11-3 through
		// 2005/01-4, ten entries, and a From after To gives an empty list.
		while (eddt.compareTo(stdt) >= 0) {
			rval.add(stdt);
			stdt = getNextWeek(stdt);
		}
		return rval;
	}
	
	/**
	 * 週年日付からカレンダーオブジェクトを作成
	 */
	private static Calendar createCalender(final String wdate)
			throws IllegalArgumentException,ParseException{
		if (checkWeek(wdate)) {
			throw new IllegalArgumentException("指定された日付の形式が間違っています。 日付:" + wdate);
		}
		StringBuffer sb = new StringBuffer();
		// Builds "YYYY/MM/01" so the calendar sits on the first of the month, which keeps month
		// arithmetic in getNextWeek and getLastWeek free of day overflow.
		sb.append(wdate.substring(0,7));
		sb.append("/01");
		Calendar cln = Calendar.getInstance();
		// 月初めの日のセッティング
		cln.setTime(DateFormat.getDateInstance(DateFormat.LONG,Locale.JAPAN)
				.parse(sb.toString()));								
		return cln;
	}
	
	/**
	 * 日付オブジェクトを週年日付に変換
	 */
	private static String formatWdate(final Calendar cln,final int week) {
		StringBuffer val = new StringBuffer();
		// 年月の取得
		val.append(DateFormat.getDateInstance(DateFormat.LONG,Locale.JAPAN).format(cln.getTime()));
		// Keeps only the first seven characters of the formatted date, taken as year and month,
		// before the week is appended.
		val.setLength(7);
		// 週年日付の作成		
		val.append("-");
		val.append(week);
		return val.toString();
	}

	/**
	 * 日付として正しい形式かチェックする
	 * (正しくない場合 true)
	 */
	private static boolean checkDate(final String dt) {
		// Both checkers use precompiled patterns and return true when the whole string fails to
		// match; the date pattern accepts years 2000 to 2099 and day 31 for any month, so
		// "2005/02/31" passes.
		Matcher mc = DATE_PTN.matcher(dt);
		return !mc.matches();
	}

	/**
	 * 週年日付として正しい形式かチェックする
	 * (正しくない場合 true)
	 */
	private static boolean checkWeek(final String dt) {
		Matcher mc= WEEK_PTN.matcher(dt);
		return !mc.matches();
	}
	
	/**
	 * Demonstration entry point that prints sample results; the week-date calls sit in a try block
	 * because they declare the checked ParseException.
	 */
	public static void main(String[] args) {
		System.out.println("-------- DateUtil Exec Sample -----------------------");
		System.out.println(" getDate() is " + getDate());
		System.out.println(" getYearMonth() is " + getYearMonth());
		System.out.println(" getYear() is " + getYear());
		System.out.println(" getMonth() is " + getMonth());		
		System.out.println(" getNendo() is " + getNendo());
		System.out.println(" getTime() is " + getTime());
		System.out.println(" convertDate(\"04/12/03\") is " + convertDate("04/12/03"));
		System.out.println(" change6to8(\"04/11/30\") is " + change6to8("04/11/30"));
		System.out.println(" change8to6(\"2004/12/14\") is " + change8to6("2004/12/14"));
		System.out.println(" getCalendar(\"2004/12/24\") is " + getCalendar("2004/12/24"));
		System.out.println(" getCalendar(\"2005/02/20 14:01:06\") is " + getCalendar("2005/02/20 14:01:06"));
		System.out.println(" getYoubi(\"2004/12/24\") is " + getYoubi("2004/12/24"));
		System.out.println(" addDateTime(\"2005/12/24,Calendar.DATE,2) is " + addDateTime("2005/12/24",Calendar.DATE,2));
		System.out.println(" addDateTime(\"2005/12/24 04:01:06\",Calendar.MINUTE,13) is " + addDateTime("2005/12/24 04:01:06",Calendar.MINUTE,13));
		System.out.println("-------- DateUtil Sample End  -----------------------");
		try {
			System.out.println(" convWeek(\"2004/12/04\") is " + convWeek("2004/12/04"));
			System.out.println(" getNextWeek(\"2004/12-4\") is " + getNextWeek("2004/12-4"));
			System.out.println(" getLastWeek(\"2005/01-1\") is " + getLastWeek("2005/01-1"));
			System.out.println(" getRange(\"2004/11/202005/01/31\") is " + getRange("2004/11/202005/01/31"));
		} catch(Exception xe) {xe.printStackTrace();}
	}
}
