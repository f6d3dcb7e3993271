/*
 * Static helpers for path and resource lookup, Japanese character handling, HTML escaping and
 * file-size text. convPath expands ${...} placeholders and normalises separators, and getResource
 * and whichFile pass every name through it before asking the context class loader. sun2win and
 * win2sun swap characters between the two index-aligned constant tables, and their two-argument
 * forms do so only for Shift_JIS. filter escapes the four HTML-sensitive characters, and
 * checkFIleSize and the two convertFileSize methods validate, parse and print sizes in bytes with
 * K, M or G units. Nothing is kept between calls.
 */
package com.galdenor.hikyaku.util;

import com.galdenor.hikyaku.distribute.ServletUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * その他関数群
 */
public class ComUtils {
    /**
     * SUN and WIN are index-aligned pairs: sun2win replaces SUN[i] with WIN[i] and win2sun does
     * the reverse, so both arrays must keep the same length and order.
     */
    private static final char[] SUN = {'\u301c', '\u2016', '\u2212', '\u00a2', '\u00a3', '\u00ac'};
    private static final char[] WIN = {'\uff5e', '\u2225', '\uff0d', '\uffe0', '\uffe1', '\uffe2'};
    /**
     * The two-argument sun2win and win2sun compare against this name case-sensitively; any other
     * name, including null, leaves the text unchanged.
     */
    private static final String SJIS = "Shift_JIS";

    /**
     * ${}で囲まれた文字列を正しいパスに変換する。
     * ・${APP_ROOT}は web application のサーブするファイルパスを返す
     * ・それ以外はSystem.getenvおよびSystem.getPropertyで取得される値に置き換
     * ・endSepが true で最後の文字が「/」または File.separator でない場合、
     *   java.io.File.separatorを付加する
     * ・「\/」は File.separator に置き換える
     * 
     * @param path 対象パス
     * @param endSep 最後に区切り文字がなければFile.separatorを付加する
     * @return 変換後パス
     */
    public static final String convPath(final String path, final boolean endSep) {
        if (path == null || path.length() == 0) return "";
        
        // The lazy ".+?" ends each placeholder at its first closing brace, so "${A}/${B}" yields
        // two matches, "A" and "B", rather than one.
        Pattern pn = Pattern.compile("\\$\\{.+?\\}");
        Matcher mt = pn.matcher(path);
        StringBuilder sb = new StringBuilder();
        int sp = 0;
        while (mt.find()) {
            // Copies the literal text between the end of the previous match (sp) and this match,
            // so every character outside a placeholder is kept in order.
            sb.append(path.substring(sp,mt.start()));
            // Strips the leading "${" and trailing "}" to get the name, e.g. "${HOME}" gives
            // "HOME".
            String prm = mt.group().substring(2);
            prm = prm.substring(0,prm.length() - 1);
            String dt = null;
            // APP_ROOTはアプリケーションのルート
            if (prm.equals("APP_ROOT")) {
                dt = ServletUtils.whichFile("/");
            } else {
                dt = System.getenv(prm);
            }
            // The environment variable wins; the system property is read only when the variable is
            // unset or empty, e.g. "${user.home}" normally resolves through System.getProperty.
            if (dt == null || dt.length() == 0) {
                // 環境変数で設定されていない値はプロパティから取得する
                dt = System.getProperty(prm);
            }
            sb.append(dt);
            sp = mt.end();
        }
        // Appends the tail after the last placeholder; with no placeholders sp stays 0 and the
        // whole path is copied.
        sb.append(path.substring(sp));
        // 最後の文字が「/」またはFile.separatorでない場合はFile.separatorを付加する
        if (endSep && sb.charAt(sb.length() -1) != File.separatorChar
                && sb.charAt(sb.length() - 1) != '/') sb.append(File.separator);
        // 「\/」（Windowsで「\」と「/」が混在）は置換する
        return sb.toString().replaceAll("\\\\/",Matcher.quoteReplacement(File.separator));
    }

    /**
     * classpathからリソースを取得する。
     * 見つからなければ相対パスでファイルを検索する。
     *  
     * @param fnm ファイル名
     * @return InputStream 見つからない場合nullを返す
     */
    public static final InputStream getResource(final String fnm) {
        // Placeholders are expanded first, then the classpath is searched before the file system,
        // so a classpath resource shadows a same-named file relative to the working directory.
        String path = convPath(fnm,false);
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        InputStream is = cl.getResourceAsStream(path);
        if (is != null) return is;
        File fl = new File(path);
        if (!fl.exists()) return null;
        try {
            // If the file exists but cannot be opened, the exception is swallowed and null is
            // returned; the caller owns and must close any stream returned.
            return new FileInputStream(fl);
        } catch(Exception e) {
            ;
        }
        return null;
    }
    
    /**
     * クラスパス上のファイルのパスをデコードした文字列で返す
     * 
     * @param fileName ファイル名
     * @return ファイルのパスなどを返す
     * @throws FileNotFoundException
     * @throws UnsupportedEncodingException
     */
    public static final String whichFile(final String fileName) throws FileNotFoundException,UnsupportedEncodingException {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
            
        URL url = cl.getResource(convPath(fileName,false));
        // クラスパス上にない場合は宣言どおり FileNotFoundException とする
        if (url == null) throw new FileNotFoundException(fileName);
        // The URL path is percent-encoded, e.g. a space appears as "%20"; decoding it with the
        // platform file.encoding gives a path usable with java.io.File.
        String enc = System.getProperty("file.encoding");
        return URLDecoder.decode(url.getFile(),enc);
    }

    
    /**
     * 文字列をSJISに変換する。
     * 
     * @param parm 変換する文字列
     * @return 変換後文字列
     */
    public static final String convertSjis(final String parm) throws UnsupportedEncodingException {
        // Encoding as ISO-8859-1 recovers the original bytes of text that was read as Latin-1, and
        // the JDK "JISAutoDetect" charset then decodes them as whichever Japanese encoding it
        // recognises.
        return new String(parm.getBytes("8859_1"), "JISAutoDetect"); 
    }
    
    /**
     * Solarisで作られたMS拡張文字列（波ダッシュなど）をWindowsのリソース上で表示できるように文字コードを変換する。
     * 
     * @param s 変換する文字列
     * @return 変換後文字列
     */
    public static final String sun2win(final String s) {
        if (s == null) return "";
        StringBuffer sb = new StringBuffer(s);
        // A null input becomes ""; each character is compared with every SUN entry and replaced by
        // the WIN entry at the same index, and break stops after the first hit.
        for (int l = 0;l < sb.length();l++) {
            for (int p = 0;p < SUN.length;p++) {
                if (sb.charAt(l) == SUN[p]) {
                    sb.setCharAt(l,WIN[p]);
                    break;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Solarisで作られたMS拡張文字列（波ダッシュなど）をWindowsのリソース上で表示できるように文字コードを変換する。
     * 
     * @param s 変換する文字列
     * @param charCd 変換元文字コード
     * @return 変換後文字列
     */
    public static final String sun2win(final String s,final String charCd) {
        if (SJIS.equals(charCd)) {
            return sun2win(s);
        } else {
            return s;
        }
    }

    
    /**
     * Windowsで作られたMS拡張文字列（波ダッシュなど）をSolarisのリソース上で表示できるように文字コードを変換する。
     * 
     * @param s 変換する文字列
     * @return 変換後文字列
     */
    public static final String win2sun(final String s) {
        if (s == null) return "";
        StringBuffer sb = new StringBuffer(s);
        // Mirror of sun2win with the tables swapped; null also becomes "".
        for (int l = 0;l < sb.length();l++) {
            for (int p = 0;p < WIN.length;p++) {
                if (sb.charAt(l) == WIN[p]) {
                    sb.setCharAt(l,SUN[p]);
                    break;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Windowsで作られたMS拡張文字列（波ダッシュなど）をSolarisのリソース上で表示できるように文字コードを変換する。
     * 
     * @param s 変換する文字列
     * @param charCd 変換元文字コード
     * @return 変換後文字列
     */
    public static final String win2sun(final String s,final String charCd) {
        if (SJIS.equals(charCd)) {
            return win2sun(s);
        } else {
            return s;
        }
    }
    
    /**
     * HTMLとして干渉する文字をエンコードする
     * <>&"を実体参照に変換する
     * 
     * @param text 対象文字列
     * @return エンコード後文字列
     */
    public static final String filter(final String text) {
        if (text == null) return "";
        // Fast path: text with none of the four characters is returned as the same instance
        // without copying.
        if (text.indexOf('<') < 0 && text.indexOf('>') < 0
                && text.indexOf('&') < 0 && text.indexOf('"') < 0) {
            return text;
        }
        StringBuffer sb =new StringBuffer(); 
        for (int i = 0;i < text.length();i++) {
            char c = text.charAt(i);
            if (c == '<') {
                sb.append("&lt;");
            } else if (c == '>') {
                sb.append("&gt;");
            } else if (c == '&') {
                sb.append("&amp;");
            } else if (c == '"') {
                sb.append("&quot;");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * 数値サイズのフォーマットを検査する。
     * (バイト, k, M, G が利用可能、桁数は2桁以内)
     * 
     * @param fs ファイルサイズ
     * @return true の場合NG、false の場合OK
     */
    public static final boolean checkFIleSize(final String fs) {
        // Returns true when the text does not match, so callers treat true as an error; "1.5G" and
        // "20k" match, while "1.55M" fails because only one digit may follow the point.
        Pattern pt = Pattern.compile("[0-9]{1,2}\\.?[0-9]?[kmgKMG]?");
        Matcher mt = pt.matcher(fs);
        return !mt.matches();
    }
    
    /**
     * 数値サイズをバイト数に変換する。
     * 
     * @param fs ファイルサイズ
     * @return 単位変換後のバイト
     */
    public static final long convertFileSize(final String fs) {
        int base = 1;
        StringBuffer sb = new StringBuffer(fs.toUpperCase());
        // After upper-casing, the last character selects the multiplier (K is 1024, M 1024*1024, G
        // 1024*1024*1024) and is then removed so Float.parseFloat sees only the number.
        char lc = sb.charAt(sb.length() - 1);
        if (lc == 'K' || lc == 'M' || lc == 'G') {
            base = 1024;
            if (lc == 'M' || lc == 'G') {
                base *= 1024;
                if (lc == 'G') base *= 1024;
            }
            sb.setLength(sb.length() - 1);
        }
        float fsz = Float.parseFloat(sb.toString());
        // The product is truncated toward zero, e.g. "1.5K" gives 1536 and "0.1K" gives 102.
        return (long)(fsz * base);
    }
    
    /**
     * バイト数をフォーマットする。
     * (バイト, K, M, G の単位付き整数)
     *  
     * @param sz バイト数
     * @return フォーマット後の文字列
     */
    public static final String convertFileSize(final long sz) {
        if (sz < 1024L) {
            return String.valueOf(sz);
        }
        if (sz < 1024L * 1024L) {
            // Integer arithmetic scales by ten before dividing and then drops the tenth, so the
            // value is truncated to a whole unit: 1536 bytes gives 15360/1024 = 15, then 15/10 =
            // 1, printed "1K".
            long num = Math.round(sz * 10L/(1024L));
            return String.valueOf(num / 10L) + "K";
        }
        if (sz < 1024L * 1024L * 1024L) {
            long num = Math.round((sz * 10L) / (1024L * 1024L));
            return String.valueOf(num / 10L) + "M";
        }
        // Every size from 1024^3 bytes upward is shown in G, e.g. 3*1024^3 bytes gives "3G".
        long num = Math.round((sz * 10L) / (1024L * 1024L * 1024L));
        return String.valueOf(num / 10L) + "G";
    }
    
}
