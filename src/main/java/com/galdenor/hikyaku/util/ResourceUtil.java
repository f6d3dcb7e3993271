/*
 * Static helpers that load settings and text files and split CSV lines, with no shared state. The
 * loaders first look for the name as a path relative to the working directory. They fall back to
 * the class path, or for getResource to a ResourceBundle lookup in the Japanese locale. splitCsv
 * has cutWQuto cut the line at double quotes into alternating unquoted and quoted stretches, then
 * keeps the quoted ones whole and splits the unquoted ones at the delimiter.
 */
package com.galdenor.hikyaku.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class ResourceUtil{

    /** ResourceBundleのGetメソッド */
    public static ResourceBundle getResource(String name){

        if (name == null || name.length() == 0){
                // 例外を生成するのみでthrowはしない
            new MissingResourceException("File Name is null", "", "");
        }

        // _ja_JP.propertiesがついている日本語環境向けのファイルを取得
        String fnm = name + "_ja_JP.properties";
        // For the name conf this reads conf_ja_JP.properties; a file that cannot be read falls
        // through to the bundle lookup.
        File fl = new File(fnm);

        if (fl.exists()){
            try(FileInputStream fis = new FileInputStream(fl)){
                return new PropertyResourceBundle(fis);
            }
            catch (Exception xe){
                    // 変換失敗時も例外はthrowせず、ResourceBundleからの取得に進む
                new MissingResourceException(xe.getMessage(), "", fnm);
            }
        }

        // ファイルがない場合はResourceBundleから日本語ロケールで取得
        return ResourceBundle.getBundle(name, Locale.JAPANESE);
    }

    /** Propertiesファイルのロード */
    public static Properties getProperty(String name) throws IOException{

        if (name == null || name.length() == 0){
                // NULLException or blank return
            throw new IOException("File Name is null!");
        }

        // .propertiesを付加したファイル名
        String fnm = name + ".properties";

        // A file on disk wins over a class-path resource of the same name; for the name app, both
        // lookups use app.properties.
        File fl = new File(fnm);

        InputStream ist = null;    
        // ファイル存在によって取得方法を変更
        if (fl.exists()){
            ist = new FileInputStream(fl);
        }
        else {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            ist = cl.getResourceAsStream(fnm);
        }

        // 取得できない場合はnullを返却
        if (ist == null){ return null; }

        // 返却用Propertiesの作成と読み込み
        Properties ret = new Properties();
        ret.load(ist);

        // 後始末
        ist.close();

        return ret;
    }

    /** ファイル名からBufferedReaderを返す */
    public static BufferedReader getReader(String name, String chcd) throws IOException{

        if (name == null || name.length() == 0){
                // NULLException or blank return
            throw new IOException("File Name is null!");
        }

        File fl = new File(name);
        InputStream ist = null;

        if (fl.exists()){ ist = new FileInputStream(fl); }
        else {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            ist = cl.getResourceAsStream(name);
        }

        // ファイルもクラスパスのリソースもない場合
        if (ist == null){ throw new IOException("File not found : " + name); }

        // Without a charset the reader decodes as Shift_JIS. The caller owns the returned reader
        // and must close it.
        if (chcd == null){
            chcd = "Shift_JIS";
        }

        return new BufferedReader(new InputStreamReader(ist, chcd));
    }

    /** CSV文字列から","で分割した文字リストを返す */
    public static List<String> splitCsv(String org){
        return splitCsv(org, ',');
    }

    /** CSV文字列から区切り文字列で分割した文字リストを返す */
    public static List<String> splitCsv(String org, char dlm){
        // 1度目の分割処理
        List<String> ldt = new ArrayList<String>();

        // org needs at least one character for charAt(0). The empty placeholder makes quoted
        // stretches always land on even indices and unquoted ones on odd indices.
        if (org.charAt(0) != '"'){
            ldt.add("");
        }

        ldt = cutWQuto(ldt, org);

        // 区切り文字で分割
        List<String> ret = new ArrayList<String>();

        // For x,"a,b",y, ldt is ["", "x,", "a,b", ",y"], which yields x, then a,b kept whole, then
        // y.
        for (int i = 0; i < ldt.size(); i ++){
            String vdt = ldt.get(i);

            // Quoted text is added untrimmed, even when it holds the delimiter; blank quoted text
            // is skipped.
            if (i % 2 == 0){
                if (vdt.trim().length() > 0){
                    ret.add(vdt);
                }
                continue;
            }

            vdt = vdt.trim();
            // 先頭の区切りを除くのは引用符の項目の後だけ（行頭の空の項目 ,b を落とさない）
            if (vdt.length() > 0 && vdt.charAt(0) == dlm && (i > 1 || org.charAt(0) == '"')){ vdt = vdt.substring(1); }
            // A trailing delimiter is stripped only when a quoted stretch follows. On the last
            // stretch it stays, and split with limit -1 turns it into a final empty field.
            if (i < ldt.size() - 1 && vdt.length() > 0
                    && vdt.charAt(vdt .length() - 1) == dlm){ 
                vdt = vdt.substring(0, vdt .length() - 1); 
                // 引用符の項目に挟まれた空の項目（"a",,"b"）は区切りを除くと何も残らないが、空文字として残す
                if (vdt.length() == 0){ ret.add(""); }
            }
            if (vdt.length() > 0){

                // dlmでの分割処理
                String[] sp = vdt.split(Character.toString(dlm), -1);
                for (int j = 0; j < sp.length; j++){
                    // 空要素または'"'のみの要素は空文字とする
                    if (sp[j].length() == 0 || "\"".equals(sp[j].trim())){
                        ret.add("");
                    }
                    else {
                        ret.add(sp[j].trim());
                    }
                }
            }
        }

        return ret;
    }

    /** CSV文字列から'"'で囲まれた文字列をリストしたのちに区切り文字でリストする */
    private static List<String> cutWQuto(List<String> spdt, String org){
        // Scanning keeps a doubled quote as one quote character. The first lone quote opens a
        // stretch; the next lone quote closes it, adds its text, and recurses on the rest with a
        // fresh buffer.
        StringBuffer sb = new StringBuffer();

        boolean hit = false;

        for (int i = 0; i < org.length(); i ++){
            if (org.charAt(i) != '"'){
                sb.append(org.charAt(i));
                continue;
            }

            if (i + 1 < org.length() && org.charAt(i + 1) == '"'){
                sb.append(org.charAt(i));
                i ++;
                continue;
            }

            if (hit){
                spdt.add(sb.toString());
                return cutWQuto(spdt, org.substring(i + 1));
            }

            // 先頭のdqの処理
            hit = true;

            // When unquoted text ends in a quote taken from a doubled quote, that quote is moved
            // to the start of the quoted stretch.
            if (sb.length() > 0){
                // 最後の文字が'"'以外の場合
                if (sb.charAt(sb.length() - 1) != '"'){
                    spdt.add(sb.toString());
                    sb = new StringBuffer();
                }
                else {
                    // 最後の'"'を一旦切り落とし
                    sb.setLength(sb.length() - 1);
                    spdt.add(sb.toString());
                    // 次行の先頭に'"'を使用
                    sb = new StringBuffer("\"");
                }
            }
        }

        // Text after the last closing quote, the whole line when it has no quotes, or the text of
        // an unclosed quote becomes the final stretch.
        if (sb.length() > 0){
            spdt.add(sb.toString());
        }

        return spdt;
    }
}
