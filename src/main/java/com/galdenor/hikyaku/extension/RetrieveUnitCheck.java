/*
 * Validates each retrieve condition in a KeyList on its own. Each condition is wrapped as a
 * request item in a CommonMessage, and ItemChecks runs it against the check definitions in the
 * given folder. Any result other than NORMAL becomes an IllegalRetrieveDataException that carries
 * a map from item name to response message.
 */
package com.galdenor.hikyaku.extension;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.KeyList;
import com.galdenor.hikyaku.distribute.IllegalRetrieveDataException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Retrieve条件をＣｈｅｃｋする。
 * 単項目毎のチェックのみ対応
 *
 */
public class RetrieveUnitCheck {


    /**
     * チェック実行<br>
     * @param key チェック対象キー情報
     * @param folder チェック定義のフォルダ
     * @throws IllegalRetrieveDataException
     */
    public static final void retItemCheck(KeyList key, String folder) throws IllegalRetrieveDataException {


        CommonMessage cms = new CommonMessage();
        // 項目チェック用のパラメタセット
        cms.setCharCd(key.getCharCD());
        cms.setSysId(key.getSysId());
        Map<String, String> km = key.getRetrieveAll();
        Set<String> kset = km.keySet();
        // 検索条件の各キーを、その入力値1つを持つ要求項目として渡す。
        for (String keynm : kset) {
            String[] dt = new String[1];
            dt[0] = km.get(keynm);
            cms.setReq(keynm, dt);
        }
        // チェック実行
        ItemChecks itc = new ItemChecks();
        // The returned message replaces cms, and its error status and response messages are read
        // below.
        cms = itc.check(cms, folder);

        // 結果の判定
        if (cms.getErrorStatus() == CommonMessage.STATUS.NORMAL) {
            // Only NORMAL returns quietly; any other status throws, even with no response
            // messages, in which case the map is empty.
            return;
        }
        // エラーがあった場合
        Map<String, String> emp = new HashMap<String, String>();
        Set<String> itm = cms.getResMsgKeys();
        for (String keynm : itm) {
            emp.put(keynm, cms.getResMsg(keynm));
        }
        throw new IllegalRetrieveDataException("unit check error", emp);
    }

}
