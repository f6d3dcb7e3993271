/*
 * Unchecked exception carrying a message plus a map from input item key to its error message. A
 * map passed to a constructor is kept as given, and setErrorItem adds entries to it, creating a
 * HashMap if none was passed. toString prints the message followed by one "key = value" line per
 * entry.
 */
package com.galdenor.hikyaku.distribute;

import java.util.HashMap;
import java.util.Map;

/**
 * 入力値不正（リクエストデータ）の例外クラス。
 * <p>
 * エラーとなった項目入力値不正メッセージを持つ。
 * </p>
 * 
 */
public final class IllegalRetrieveDataException extends RuntimeException {
    private static final long serialVersionUID = -3047984956312134207L;
    /**
     * エラーデータ
     * 
     */
    private Map<String, String> _errData = null;

    /**
     * コンストラクタ。
     * 
     * @param s エラーメッセージ
     * @param items エラー項目キーとエラーメッセージ
     */
    public IllegalRetrieveDataException(String s, Map<String, String> items) {
        super(s);
        // The caller's map is kept by reference, so later setErrorItem calls write into that same
        // map and the caller sees the added entries.
        _errData = items;
    }

    /**
     * コンストラクタ。
     * 
     * @param s エラーメッセージ
     * @param items エラー項目キーとエラーメッセージ
     * @param t 例外
     */
    public IllegalRetrieveDataException(String s, Map<String, String> items,
            Throwable t) {
        super(s, t);
        _errData = items;
    }

    /**
     * 
     * @param item エラー項目キー
     * @param itemValue エラーメッセージ
     */
    public void setErrorItem(String item, String itemValue) {

        // The map is created lazily when the exception was built with null items, so entries can
        // always be added.
        if (null == _errData) {
            _errData = new HashMap<String, String>();
        } // if
        // A repeated item key replaces the earlier message for that key.
        _errData.put(item, itemValue);
    }

    /**
     * @return Returns the data.
     */
    public Map<String, String> getErrData() {
        return _errData;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n--- Message -------------------------\n");
        sb.append(super.getMessage());
        sb.append("\n--- Map Value -----------------------\n");
        // With no map, the output ends right after the "Map Value" header line.
        if (null != _errData) {
            for (String kval : _errData.keySet()) {
                sb.append(kval);
                sb.append(" = ");
                sb.append(_errData.get(kval));
                sb.append("\n");
            }
        }
        return sb.toString();
    }
}
