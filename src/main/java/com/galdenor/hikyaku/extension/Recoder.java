/*
 * Keeps in-memory trace lists, keyed by ID, in one shared instance. record appends an entry naming
 * the calling class and method plus an optional message. playBack and playBackList read the
 * entries back, and clear drops an ID. Every public method maps a null ID to "DUMMYSYS", so null
 * and that ID share one list.
 */
package com.galdenor.hikyaku.extension;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 処理フローの記録を行うためのクラスです。<br>　
 * SingletonなのでgetInstance()でインスタンスを取得して下さい。
 * 記録はＩＤ単位でメモリ上に保持されます。
 *
 */
public class Recoder {
    /** レコーダ本体 */
    private static final  Recoder _MyObj = new Recoder();
    /** デフォルトＩＤ */
    private static final String DEF_ID = "DUMMYSYS";
    /** データ */
    private Map<String, List<String>> _recMap = new HashMap<String, List<String>>();

    /**
     * コンストラクタ。
     */
    private Recoder() {
    }

    /**
     * 自オブジェクトを取得<br>　
     */
    public static Recoder getInstance() {
        return _MyObj;
    }

    /**
     * 記録しろ<br>　
     * @param id IDです。
     * @param msg 記録するメッセージを記述して下さい。
     *
     */
    public void record(String id, String msg) {
        if (id == null) {id = DEF_ID;}
        List<String> rec = _recMap.get(id);
        // The first record for an ID creates the list; the put below stores it, and for an
        // existing list it simply re-stores the same object.
        if (rec == null) {
            rec = new LinkedList<String>();
        }
        StringBuilder sb = new StringBuilder(this.getClsMtd());
        // A null or empty message yields only the caller part, e.g. "Class('A'), Method('b') ;". A
        // message "ok" appends " Message('ok').".
        if (msg != null && msg.length() > 0) {
            sb.append(" Message('");
            sb.append(msg);
            sb.append("').");
        }
        rec.add(sb.toString());
        _recMap.put(id, rec);
    }

    /**
     * 呼び出したクラス、メソッドを記述<br>　
     * @return クラス、メソッド名の文字列
     *
     *
     */
    private String getClsMtd() {
        // Frame 0 of the trace is getClsMtd, frame 1 is record and frame 2 is record's caller, so
        // this reports the right frame only when called directly from record.
        Throwable thr = new Throwable();
        StackTraceElement[] stes = thr.getStackTrace();

        StringBuilder sb = new StringBuilder();
        sb.append("Class('");
        sb.append(stes[2].getClassName());
        sb.append("'), Method('");
        sb.append(stes[2].getMethodName());
        sb.append("') ;");

        return sb.toString();
    }

    /**
     * 一致するＩＤのデータを削除します。<br>　
     * @param id 削除するＩＤです。
     */
    public void clear(String id) {
        if (id == null) {id = DEF_ID;}
        _recMap.remove(id);
    }

    /**
     * レコードを読み出します。<br>　
     * @param id 読み出すＩＤです。
     * @return 一致したＩＤの示すレコードを返す。
     */
    public String playBack(String id) {
        if (id == null) {id = DEF_ID;}

        List<String> ret = playBackList(id);
        // An unknown ID yields an empty string rather than null.
        if (ret == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Each entry is followed by a newline, the last one included.
        for (String dt : ret) {
            sb.append(dt);
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * ＩＤに一致したログレコードを文字列セットで取得する。<br>　
     * @param id 読み出すＩＤです。
     * @return 一致したＩＤの示すレコードを返す。
     */
    public List<String> playBackList(String id) {
        if (id == null) {id = DEF_ID;}
        // Returns the stored list itself, or null for an unknown ID.
        return _recMap.get(id);
    }



    /**
     * @return オブジェクトの詳細を出力
     */
    @Override
    public String toString() {
        return _recMap.toString();
    }
}
