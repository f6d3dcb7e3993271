/*
 * Checks, encrypts and generates login passwords using the password settings from the master XML,
 * which each method re-reads on every call. checkChar builds a length-bounded character-class
 * regex from minlength and maxlength, and when mixed is "yes" it also requires a digit, a letter
 * and a symbol. initialPassword draws random strings of minlength characters until checkChar
 * accepts one. encrypt and decrypt are inverse DES/ECB/PKCS5Padding transforms over Base64 text;
 * they apply only when encryption is "yes" and cryptKey is non-empty, and otherwise return the
 * input unchanged. checkPeriod tests whether now lies in a window offset from the last change
 * date, and getUser reads the logged-in user's ID from the session.
 */
package com.galdenor.hikyaku.security.process;

import com.galdenor.hikyaku.extension.MasterXmlControl;
import com.galdenor.hikyaku.extension.MasterXmlFactory;
import com.galdenor.hikyaku.security.dto.UserDto;
import com.galdenor.hikyaku.util.DateUtil;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpSession;

import java.util.Base64;

/**
 * 
 * <pre>
 * <b>ログインパスワードの形式・変更期間等のチェック、暗号化、初期パスワード発行等を行う</b>
 * <p>MasterXmlの設定を元に各項目のチェックを行う。</p>
 * <ul>
 *  <li>形式：最小桁数〜最大桁数、数字英字記号の混在設定時は混在が必須。形式が異なる場合はNG</li>
 *  <li>変更期間（例 3M-6M）</li>
 *  <li>暗号化</li>
 * </ul>
 * </pre>
 */
public class PasswordUtil {

    /** MasterXmlUtil設定パスワードタグ */
    public static final String MXTAG = "password";

    /** MasterXmlUtil設定パスワードキー */
    public static final String MXKEY = "cd";

    /** MasterXmlUtil設定パスワード最小桁数キー */
    private static final String MXMIN = "minlength";

    /** MasterXmlUtil設定パスワード最大桁数キー */
    private static final String MXMAX = "maxlength";

    /** MasterXmlUtil文字混在有無キー */
    private static final String MXMIX = "mixed";

    /** MasterXmlUtil設定暗号化有無キー */
    private static final String MXENC = "encryption";

    /** MasterXmlUtil設定暗号化キー */
    private static final String MXCKY = "cryptKey";

    /** MasterXmlUtil設定有効値 */
    private static final String MXYES = "yes";

    /** MasterXmlUtil設定パスワード最小桁数初期値 */
    private static final String MINLEN = "8";

    /** 暗号化アルゴリズム */
    private static final String ALG = "DES";

    /** 暗号化・復号化時利用変換形式設定 */
    private static final String TYP = ALG + "/ECB/PKCS5Padding";

    /** パスワード数字形式設定 */
    private static final String NUMCHR = "\\p{Digit}";

    /** パスワード英字形式設定 */
    private static final String ENGCHR = "\\p{Alpha}";

    /** パスワード記号形式設定 */
    private static final String SIGCHR = "\\p{Punct}";

    /**
     * 
     * <pre>
     * <p>パスワードの桁数・使用文字・文字混在をチェックし、条件を満たさない場合はエラー(true)と判定する。</p>
     * </pre>
     * 
     * @param pswd
     * @return
     */
    public static boolean checkChar(String pswd) {

        // MasterXmlより設定情報取得する。
        MasterXmlControl mxc = MasterXmlFactory.newInstance().getMasterXml("HikyakuCmsMain");
        // Settings are looked up by the keys minlength, maxlength, mixed, encryption and cryptKey;
        // a missing key reads as null.
        Map<String, String> pwdinf = mxc.getItemValue(MXTAG, MXKEY);

        // サイズチェック
        StringBuffer sb = new StringBuffer();
        // Builds one character class of ASCII digits, letters and punctuation with a {min,max}
        // quantifier; with nothing configured the pattern is [\p{Digit}\p{Alpha}\p{Punct}]{8,999}.
        sb.append("[");
        sb.append(NUMCHR);
        sb.append(ENGCHR);
        sb.append(SIGCHR);
        sb.append("]{");
        String min = pwdinf.get(MXMIN);
        if (min == null || min.length() == 0) {
            min = MINLEN;
        }
        sb.append(min);
        sb.append(",");
        // max is parsed only when it is non-empty. A value below min, for example min 10 and max
        // 6, is replaced by 999 so the quantifier stays valid. A non-numeric max throws
        // NumberFormatException.
        String max = pwdinf.get(MXMAX);
        // 最大が設定されていない場合、最大<最小の場合無限の値をセットする
        if (max == null || max.length() == 0 || Integer.parseInt(max) < Integer.parseInt(min)) {
            max = "999";
        }
        sb.append(max);

        sb.append("}");

        // 指定されたサイズ外、または使用不可文字を含む場合エラー
        if (!pswd.matches(sb.toString())) {
            // matches must cover the whole string, so a space, a non-ASCII character or a length
            // outside the range all count as an error (true).
            return true;
        }

        // 混在設定されていない場合終了
        if (!MXYES.equals(pwdinf.get(MXMIX))) {
            // When mixed is anything other than "yes", including absent, passing the length and
            // character test is enough.
            return false;
        }

        // 混在しているか判定
        boolean chk = true;
        // Each test needs at least one character of its class anywhere in the string; with mixed
        // on, "abc12345" passes the digit and letter tests but fails the symbol test, so the
        // method returns true.
        chk = chk && pswd.matches(".*[" + NUMCHR + "]+.*");
        chk = chk && pswd.matches(".*[" + ENGCHR + "]+.*");
        chk = chk && pswd.matches(".*[" + SIGCHR + "]+.*");

        return !chk;

    }

    /**
     * 
     * <pre>
     * <p>現在日時が、modDateを基準とした変更期間内かを判定する。</p>
     * <p>開始はmodDateに開始期間を加算した日時、終了は開始に終了期間を加算した日時となる。</p>
     * </pre>
     * 
     * @param modDate
     *            前回変更日（{@link com.galdenor.hikyaku.util.DateUtil DateUtil}で変換）
     * @param period
     *            <p>開始期間・終了期間をXY形式のハイフンでつないだ文字列。</p>
     *            <p>X=数値　Y=期間種別(Y,M,W,D)</p>
     *            <p>Y(年)M(月),W(週),D(日)</p>
     * @return
     */
    public static boolean checkPeriod(String modDate, String period) throws Exception {
        // An empty modDate or period reports "not in the window" (false) instead of throwing.
        if (modDate == null || modDate.length() == 0) {
            return false;
        }

        if (period == null || period.length() == 0) {
            return false;
        }

        // Each half is a count followed by one unit letter. For "3M-6M" the start is modDate plus
        // 3 months and the end is the start plus 6 months, so the window runs from 3 to 9 months
        // after modDate. A period without a hyphen leaves dt[1] missing and throws
        // ArrayIndexOutOfBoundsException.
        String[] dt = period.split("-");
        Calendar ndt = Calendar.getInstance();
        Calendar sdt = DateUtil.getCalendar(modDate);
        int val = Integer.parseInt(dt[0].substring(0, dt[0].length() - 1));
        int typ = convAmountType(dt[0].charAt(dt[0].length() - 1));
        sdt.add(typ, val);

        // The clone lets the end be computed from the start without moving sdt, which the
        // comparison still needs.
        Calendar edt = (Calendar) sdt.clone();
        val = Integer.parseInt(dt[1].substring(0, dt[1].length() - 1));
        typ = convAmountType(dt[1].charAt(dt[1].length() - 1));
        edt.add(typ, val);

        // sdt<ndt<edtの場合期間以内
        if (ndt.after(sdt) && ndt.before(edt)) {
            // 期限内
            return true;
        }

        // Both ends are exclusive, so a current time exactly at the start or the end counts as
        // outside.
        return false;
    }

    /**
     * 
     * <pre>
     * 期間種別文字をCalendarのフィールドに変換する。
     * </pre>
     * 
     * @param typ
     * @return
     * @throws Exception
     */
    private static int convAmountType(char typ) throws Exception {
        // Unit letters are case-insensitive. W maps to WEEK_OF_MONTH, which Calendar.add treats as
        // a shift by whole weeks, and any other letter throws IllegalArgumentException.
        switch (typ) {
        case 'Y':
        case 'y':
            return Calendar.YEAR;

        case 'm':
        case 'M':
            return Calendar.MONTH;

        case 'W':
        case 'w':
            return Calendar.WEEK_OF_MONTH;

        case 'D':
        case 'd':
            return Calendar.DATE;

        default:
            throw new IllegalArgumentException("Amount Type Error : " + typ);
        }
    }

    /**
     * 
     * <pre>
     * <p>パスワードを暗号化する。</p>
     * </pre>
     * 
     * @param pswd
     *            暗号化対象文字列
     * @return 暗号化後文字列
     */
    public static String encrypt(String pswd) throws Exception {
        // Null or empty input is returned as it is.
        if (pswd == null || pswd.length() == 0) {
            return pswd;
        }

        // MasterXmlより設定情報取得する。
        MasterXmlControl mxc = MasterXmlFactory.newInstance().getMasterXml("HikyakuCmsMain");
        Map<String, String> pwdinf = mxc.getItemValue(MXTAG, MXKEY);

        // 暗号化しない場合入力文字列を返す。
        if (!MXYES.equals(pwdinf.get(MXENC))) {
            // With encryption off, the stored form is the plain text.
            return pswd;
        }

        // 暗号化キーなし
        String cky = pwdinf.get(MXCKY);
        // A missing key also turns encryption off, so a value can stay plain even when encryption
        // is set to "yes".
        if (cky == null || cky.length() == 0) {
            return pswd;
        }

        // The key bytes and the password bytes use the platform default charset, as does new
        // String in decrypt, so both sides need the same default charset.
        SecretKeySpec sks = new SecretKeySpec(cky.getBytes(), ALG);
        Cipher cp = Cipher.getInstance(TYP);
        cp.init(Cipher.ENCRYPT_MODE, sks);

        // 暗号化
        byte[] encdt = cp.doFinal(pswd.getBytes());

        // 結果文字列で返却
        return Base64.getEncoder().encodeToString(encdt);

    }

    /**
     * 
     * <pre>
     * <p>パスワードを複合化する。</p>
     * </pre>
     * 
     * @param pswd
     * @return
     * @throws Exception
     */
    public static String decrypt(String pswd) throws Exception {
        // Runs the same checks as encrypt in the same order, so when encryption is off or there is
        // no key the stored text comes back unchanged.
        if (pswd == null || pswd.length() == 0) {
            return pswd;
        }

        // MasterXmlより設定情報取得する。
        MasterXmlControl mxc = MasterXmlFactory.newInstance().getMasterXml("HikyakuCmsMain");
        Map<String, String> pwdinf = mxc.getItemValue(MXTAG, MXKEY);

        // 暗号化しない場合入力文字列を返す。
        if (!MXYES.equals(pwdinf.get(MXENC))) {
            return pswd;
        }

        // 暗号化キーなし
        String cky = pwdinf.get(MXCKY);
        if (cky == null || cky.length() == 0) {
            return pswd;
        }

        SecretKeySpec sks = new SecretKeySpec(cky.getBytes(), ALG);
        Cipher cp = Cipher.getInstance(TYP);
        // Input goes through the MIME Base64 decoder, which skips line separators and other
        // characters outside the alphabet and also reads encrypt's basic-encoder output.
        cp.init(Cipher.DECRYPT_MODE, sks);

        // 複合化
        byte[] decdt = cp.doFinal(Base64.getMimeDecoder().decode(pswd));

        // 結果文字列で返却
        return new String(decdt);

    }

    /**
     * 
     * <pre>
     * <p>初期パスワードを発行する。</p>
     * </pre>
     * 
     * @return 設定最小桁数のパスワード
     * 
     */
    public static String initialPassword() {

        // MasterXmlより設定情報取得する。
        MasterXmlControl mxc = MasterXmlFactory.newInstance().getMasterXml("HikyakuCmsMain");
        Map<String, String> pwdinf = mxc.getItemValue(MXTAG, MXKEY);

        // 設定文字数取得
        String size = pwdinf.get(MXMIN);
        // The length is always minlength (8 by default), never maxlength.
        if (size == null || size.length() == 0) {
            size = MINLEN;
        }

        // 基本パスワード生成
        int sz = Integer.parseInt(size);
        String pwd = createString(sz);
        // パスワードの文字混在チェック
        while (checkChar(pwd)) {
            // Keeps drawing until checkChar accepts the string; with mixed on, this throws away
            // draws that lack a digit, a letter or a symbol, such as eight letters and digits with
            // no symbol.
            pwd = createString(sz);
        }
        return pwd;

    }

    /**
     * 
     * <pre>
     * <p>ランダム文字列生成。</p>
     * </pre>
     * 
     * @param size
     * @return
     */
    private static String createString(int size) {
        // Each position picks one of four classes with equal chance: lowercase letter, uppercase
        // letter, digit or symbol.
        SecureRandom random = new SecureRandom();
        char[] pass = new char[size];
        for (int k = 0; k < pass.length; k++) {
            switch (random.nextInt(4)) {
            case 0:
                pass[k] = (char) ('a' + random.nextInt(26));
                break;
            case 1:
                pass[k] = (char) ('A' + random.nextInt(26));
                break;
            case 2:
                pass[k] = (char) ('0' + random.nextInt(10));
                break;
            case 3:
                // カンマ・" ' # % &は除外
                char pw = (char) ('!' + random.nextInt(15));
                // '!' plus 0 to 14 covers '!' through '/'; after the exclusions this leaves ! $ (
                // ) * + - . /, all of which \p{Punct} accepts.
                while (pw == '\"' || pw == ',' || pw == '\'' || pw == '&' || pw == '%' || pw == '#') {
                    pw = (char) ('!' + random.nextInt(15));
                }
                pass[k] = pw;
                break;
            default:
                pass[k] = 'a';
                break;
            }
        }
        return new String(pass);
    }

    /**
     * 
     * <pre>
     * セッション情報からユーザを取得する
     * </pre>
     * 
     * @param session
     * @return
     */
    public static String getUser(HttpSession session) {
        // セッション失効時はunnonUserで返却
        UserDto ud = (UserDto) session.getAttribute("LogInCheck.UserInf");
        // Reads the UserDto stored under "LogInCheck.UserInf"; when that is absent, the method
        // returns the literal "unnonUser" instead of null.
        if (ud == null) {
            return "unnonUser";
        }

        return ud.getItemValue(UserDto.USER_ID);
    }
}
