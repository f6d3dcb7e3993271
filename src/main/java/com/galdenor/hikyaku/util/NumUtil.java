/*
 * Static number helpers for display: half-up rounding to a set number of decimals, absolute value
 * of an integer string, percentage, yen and two-decimal formatting, a fixed day-to-month
 * conversion, and extraction of the digits from mixed text. Most string overloads return "" for
 * null or blank input and otherwise parse the text, so non-numeric text throws
 * NumberFormatException.
 */
package com.galdenor.hikyaku.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class NumUtil{

    // フォーマット文字列
    private static String PICT_FORMAT = "###,###,###,###,##0.00";
    private static String NINGETU_FORMAT = "###,###,###,###,##0.00";

    /** 四捨五入
     *  10のdecimalPosition乗倍して丸め、元の桁に戻す(拡大→丸め→縮小)
     */
    public static final double round(double exp, int decimalPosition){
        // round(123.456, 2): 123.456 * 100 = 12345.6, Math.round gives 12346, and dividing by 100
        // gives 123.46; Math.round takes halves toward positive infinity, so -2.5 at zero places
        // gives -2.0.
        double dbl = exp * Math.pow(10, decimalPosition);
        dbl = Math.round(dbl);
        return dbl / Math.pow(10, decimalPosition);
    }

    /** 絶対値の処理 */
    public static final String getAbsStr(String val){
        if (val == null || val.trim().length() == 0){
            return "";
        }
        // Only whole numbers are accepted: "-9876" gives "9876", while "1.5" throws
        // NumberFormatException.
        return Integer.toString(Math.abs(Integer.parseInt(val)));
    }

    /** 数値フォーマット(ParcentStyle) */
    public static final String formatPict(String val){
        if (val == null || val.trim().length() == 0){ 
            return "";
        } 
        return formatPict(Double.parseDouble(val)); 
    }
    public static final String formatPict(double val){
        if (Double.isNaN(val)){
            return "";
        }
        // val is a ratio, scaled to a percentage, rounded to three decimals and then printed with
        // two decimals and thousands separators, so 0.1234 becomes 12.34 with no % sign.
        double dVal = NumUtil.round(val * 100, 3);
        DecimalFormat dFormat = new DecimalFormat(PICT_FORMAT);
        return dFormat.format(dVal);
    }

    /** 数値フォーマット(￥表示) */
    public static final String formatYen(String val){
        if (val == null || val.trim().length() == 0){
            return "";
        }
        // The amount is rounded to a whole number first, so "45120.6" is formatted as 45121 in the
        // default locale's currency format.
        return formatYen(Math.round(Double.parseDouble(val)));
    }
    public static final String formatYen(long val){
        return NumberFormat.getCurrencyInstance().format(val);
    }

    /** 数値フォーマット(ＸＸ.ＹＹ) */
    public static final String formatNingetu(String val){
        if (val == null || val.trim().length() == 0){  
            // 時間がなければ、カラを返す
            return ""; 
        }

        // 小数第3位から四捨五入
        double dVal = NumUtil.round(Double.parseDouble(val), 2);
        // After rounding to two decimals, the value is printed with thousands separators and
        // always two decimals, so "23" becomes "23.00".
        DecimalFormat dFormat = new DecimalFormat(NINGETU_FORMAT);
        return dFormat.format(dVal);
    }

    /** 人日の計算式 */
    public static final String ninniti2Ningetu(String ninniti){
        if (ninniti == null || "".equals(ninniti) || "0".equals(ninniti)){
            return "";
        }
        // Fixed divisor of 20: "863.5" gives 43.175; only null, "" and "0" map to "", so "0.0"
        // gives "0.0".
        return Double.toString(Double.parseDouble(ninniti) / 20);
    }

    /** 数字以外の文字を除外 */
    public static final long selNum(String s){
        // Each digit is kept in order and all else is dropped, so "\2,034,560.-" gives 2034560 and
        // "1.5" gives 15; text with no digits gives 0, and more digits than a long holds make
        // parseLong throw NumberFormatException.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i ++){
            if (s.charAt(i) >= '0' && s.charAt(i) <= '9'){
                sb.append(s.charAt(i));
            }
        }
        if (sb.length() < 1){
            return 0L;
        }
        return Long.parseLong(sb.toString());
    }

    /** Sample */
    public static void main(String args[]){
        System.out.println("-------- NumUtil Exec Sanple -----------------------");
        System.out.println(" round(123.456, 2) is " + NumUtil.round(123.456, 2));
        System.out.println(" getAbsStr(\"-9876\") is " + NumUtil.getAbsStr("-9876"));
        System.out.println(" formatPict(\"0.65435\") is " + NumUtil.formatPict("0.65435"));
        System.out.println(" formatYen(\"45120\") is " + NumUtil.formatYen("45120"));
        System.out.println(" formatNingetu(\"23\") is " + NumUtil.formatNingetu("23"));
        System.out.println(" ninniti2Ningetu(\"863.5\") is " + NumUtil.ninniti2Ningetu("863.5"));
        System.out.println(" selNum(\"\\2,034,560.-\") is " + NumUtil.selNum("\\2,034,560.-"));
        System.out.println("-------- NumUtil Sanple End  -----------------------");
    }
}
