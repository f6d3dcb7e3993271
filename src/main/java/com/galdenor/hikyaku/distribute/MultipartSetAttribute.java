/*
 * Parses a multipart/form-data request body by hand into a name-to-value map. getParameter derives
 * the boundary from the request Content-Type and then calls MultiRead repeatedly. Each MultiRead
 * call pulls lines through readLine up to the next boundary and returns one part's name and value.
 * A part with a Content-Type header is treated as a file: its bytes go into a buffer and its name
 * and type into fields, so with several files the getters report the last one. getParameter must
 * run before those getters.
 */
package com.galdenor.hikyaku.distribute;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

/**
 * multipart/form-dataのリクエストを解析する。
 */
public final class MultipartSetAttribute {

    /**
     * Content-Dispositionキーワード
     * 
     */
    private static final String DISPOS = "Content-Disposition:";
    /**
     * Content-Typeキーワード
     * 
     */
    private static final String DISTYP = "Content-Type: ";

    /**
     * マルチパートチェック
     * 
     */
    private static final String MLTCHK = "multipart/form-data";
    /**
     * リクエストのContentTypeにて区切り文字を示す。
     * 
     */
    private static final String SEP_BOUD = "boundary=";
    /**
     * nameキーワード
     * 
     */
    private static final String ATRNM = "name=\"";
    /**
     * nameキーワード終了文字
     * 
     */
    private static final String ATREND = "\"";
    /**
     * filenameキーワード
     * 
     */
    private static final String ATRFL = "filename=\"";
    /**
     * HttpRequestデータの区切り文字（\r\n）の長さ。
     * 
     */
    private static final int SEPLEN = 2;
    /**
     * 入力ストリーム読込み時のバッファサイズ。
     * 
     */
    private static final int BUFLEN = 8192;

    /**
     * リクエスト。
     * 
     */
    private HttpServletRequest _req;

    /**
     * ファイル有りの場合、ファイルの内容。形式はバイナリ。
     * 
     */
    private ByteArrayOutputStream _savefl = null;
    /**
     * ファイル有りの場合、ファイル名。
     * 
     */
    private String _sfName = null;

    /**
     * Media type of the last file part, with anything after ';' removed and whitespace trimmed.
     */
    private String _ctntType = null;

    /**
     * コンストラクタ。<br>
     * リクエストをパラメータに取り自身にセットする。
     * 
     * @param req リクエスト
     */
    public MultipartSetAttribute(HttpServletRequest req) {
        _req = req;
    }

    /**
     * リクエストオブジェクトよりパラメータを取得する。
     * 
     * @return String Map パラメータ
     */
    public Map<String,String> getParameter() {

        Map<String,String> rdt = new HashMap<String,String>();
        String seprt = getSeparator(_req);
        // A request that is not multipart, or has no boundary, gives an empty map without the body
        // ever being read.
        if (null == seprt) {
            return rdt;
        } //if
        try {
            ServletInputStream sis = _req.getInputStream();
            // 複数ファイル添付対応
            String[] atr;
            // Each call receives the full Content-Length as its read limit. The loop ends when
            // MultiRead returns null, which happens when the stream gives no more data or the
            // length is not positive.
            while ((atr = MultiRead(sis, seprt, _req.getContentLength())) != null) {
                // The first call reads only the opening "--XYZ" line and returns {"", ""}, so it
                // is skipped here, as is any other unnamed part.
                if (atr[0].length() > 0) {
                    rdt.put(atr[0], atr[1]);
                }
            }
            sis.close();

        } catch (Exception e) {
            // A read failure is printed, and the entries parsed so far are still returned.
            e.printStackTrace();
        } // try

        return rdt;
    }

    /**
     * HttpRequestのContentTypeを解析しマルチパートの区切り文字を取得する。
     * 
     * @param req Httpリクエスト
     * @return String 区切り文字
     */
    private String getSeparator(HttpServletRequest req) {
        // ヘッダからContentType値を取得
        String type = req.getContentType();

        if (null == type) {
            return null;
        } //if
        // マルチパートデータの場合
        if (type.startsWith(MLTCHK)) {
            int p = type.indexOf(SEP_BOUD);
            if (p < 0) {
                return null;
            }
            // Example: "multipart/form-data; boundary=XYZ" gives "--XYZ", the prefix of every
            // delimiter line; the closing "--XYZ--" also starts with it.
            return "--" + type.substring(p + SEP_BOUD.length());
        } //if
        return null;
    }

    /**
     * ServletInputStream よりマルチパートの定義を解析する。
     * 
     * @param sis 入力ストリーム
     * @param seprt 区切り文字
     * @param dataLen データ長
     * @return String[] 属性値（名前、値）
     * @throws IOException 例外
     */
    private String[] MultiRead(ServletInputStream sis, String seprt, int dataLen)
            throws IOException {
        if (dataLen <= 0) {
            return null;
        } //if
        int readLen;
        String gdt;
        String[] val = { "", "" };
        // The read buffer is at most BUFLEN bytes, and smaller for bodies shorter than that.
        byte[] chunk = new byte[Math.min(dataLen, BUFLEN)];
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        byte[] buf;
        StringBuilder pdt = new StringBuilder();
        boolean nfst = false;
        boolean fldt = false;
        // Lines are handled one at a time. Header lines set the part name or switch to file mode,
        // and the remaining lines are gathered as value text or file bytes until a boundary line
        // stops the loop.
        while ((readLen = readLine(sis, chunk, line, dataLen)) > 0) {
            buf = line.toByteArray();
            dataLen -= readLen;
            // The UTF-8 text is used only for prefix checks and plain values; file lines are
            // written from the raw bytes in buf.
            gdt = new String(buf, 0, readLen, "utf-8");

            if (gdt.startsWith(seprt)) {
                // 区切り直前の改行は区切りの一部なのでファイル内容から除く
                if (fldt && _savefl.size() >= SEPLEN) {
                    byte[] fb = _savefl.toByteArray();
                    _savefl.reset();
                    _savefl.write(fb, 0, fb.length - SEPLEN);
                }
                // The boundary line is consumed here, so the next call starts at the following
                // part's headers.
                break;
            } //if
            // 仮取得データが属性キーを含むかチェック
            if (gdt.startsWith(DISPOS)) {
                // キー名
                val[0] = getAtrValue(gdt, ATRNM);
                // ファイルが含まれている場合 ;
                if (gdt.indexOf(ATRFL) >= 0) {
                    // The file name is stored for getSfName and also becomes this part's parameter
                    // value.
                    _sfName = getAtrValue(gdt, ATRFL);
                    // ファイル名はrequestのgetParameterでそのまま返す。
                    pdt.append(_sfName);
                } //if
                continue;
            } // if

            if (gdt.startsWith(DISTYP)) {
                // A new buffer per file part replaces any previous file's bytes.
                fldt = true;
                _savefl = new ByteArrayOutputStream();
                setContentType(gdt.substring(DISTYP.length()));
                continue;
            } // if
            if (fldt) {
                // The first line after the Content-Type header is normally the blank "\r\n"
                // separator, 2 bytes, and is skipped. Once nfst is set, every later line is kept,
                // even a bare line break.
                if (nfst || readLen > SEPLEN) {
                    _savefl.write(buf, 0, readLen);
                }
                nfst = true;
                continue;
            } else if (readLen > SEPLEN) {
                pdt.append(gdt);
            }
        } //while

        // Data ran out before a boundary was seen, so the part collected so far is discarded.
        if (readLen <= 0) {
            return null;
        }
        if (pdt.length() > SEPLEN) {
            // セパレータまでの改行を削除
            if (pdt.charAt(pdt.length() - 1) == '\n') {
                pdt.setLength(pdt.length() - SEPLEN);
            }
            val[1] = pdt.toString();
        } //if
        return val;
    }

    /**
     * 入力ストリームより1行（最大max バイト）を読み込み、lineにセットする。
     * 
     * @param sis 入力ストリーム
     * @param chunk 読込みバッファ
     * @param line 読込み結果
     * @param max 最大バイト数
     * @return int 読込みバイト数
     * @throws IOException 例外
     */
    private int readLine(ServletInputStream sis, byte[] chunk, ByteArrayOutputStream line,
            int max) throws IOException {
        line.reset();
        while (line.size() < max) {
            // ServletInputStream.readLine stops after '\n' or when the given length is filled. A
            // line longer than chunk is therefore assembled over several reads, until '\n' is seen
            // or max bytes are reached.
            int n = sis.readLine(chunk, 0, Math.min(chunk.length, max - line.size()));
            if (n <= 0) {
                break;
            }
            line.write(chunk, 0, n);
            if (chunk[n - 1] == '\n') {
                break;
            }
        }
        // A return of 0 means the stream gave no more bytes.
        return line.size();
    }

    private String getAtrValue(String gdt, String atr) {
        int pos = gdt.indexOf(atr);
        // The value ends at the first double quote after the keyword.
        int eps = gdt.indexOf(ATREND, pos + atr.length());
        if (eps < 0) {
            eps = atr.length();
        }
        return gdt.substring(pos + atr.length(), eps);
    }

    /**
     * @param s Content-Typeの値
     */
    private void setContentType(String s) {
        // 改行を除いた末尾文字以外が";"の可能性あり。
        int pos = s.indexOf(";");
        // Example: "image/png; x=1\r\n" gives "image/png". Without a ';', trim still removes the
        // trailing line break.
        if (pos > 0) {
            s = s.substring(0, pos);
        }
        _ctntType = s.trim();
    }

    /**
     * @return Returns the ctntType.
     */
    public String getCtntType() {
        return _ctntType;
    }

    /**
     * ファイル有りの場合、ファイルの内容。
     * 
     * @return Returns the savefl.
     */
    public ByteArrayOutputStream getSavefl() {
        return _savefl;
    }

    /**
     * ファイル有りの場合、ファイル名。
     * 
     * @return Returns the sfName.
     */
    public String getSfName() {
        return _sfName;
    }
}
