/*
 * Registers a plugin's settings and caches the list of plugin IDs. setControlXml looks up the
 * plugin record by ID and throws IllegalArgumentException when it is not found. Otherwise it
 * registers the control XML path and reset mode with ServletUtils, then sets up a DI container
 * only when a DI file or class is set. getPplist builds the ID list on first use from the
 * VReserveSessionAccess results and keeps it in a volatile field until clearPplist sets it to
 * null.
 */
package com.galdenor.hikyaku.plugIn;

import com.galdenor.hikyaku.containar.DiFactory;
import com.galdenor.hikyaku.distribute.ServletUtils;
import com.galdenor.hikyaku.plugIn.access.PluginAccess;
import com.galdenor.hikyaku.plugIn.access.VReserveSessionAccess;
import com.galdenor.hikyaku.plugIn.dto.PluginInfDto;
import com.galdenor.hikyaku.plugIn.dto.VReserveSessionSearchDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 設定情報のユーティリティ
 *
 *
 */
public class PlugInUtils {

    /** プラグイン用ベースディレクトリ */
    public static final String BASE_DIR = "/plugins";
    /** PlugInで使われているＩＤ */
    private static volatile List<String> _pplist = null;
    
    /**
     * 設定XMLのロード実行
     * @param pluginId プラグインＩＤ
     * @throws Exception
     */
    public static final void setControlXml(String pluginId) throws Exception {
        // 設定をXML、CLASSにセットする
        PluginAccess dta = new PluginAccess();
        PluginInfDto pid = new PluginInfDto();
        pid.setItemValue(PluginInfDto.PLUGIN_ID, pluginId);
        pid.setRequestItem(PluginInfDto.CONTROL_XML_PASS);
        pid.setRequestItem(PluginInfDto.RESET_XML);
        pid.setRequestItem(PluginInfDto.DI_CLASS);
        pid.setRequestItem(PluginInfDto.DI_FILE);
        pid.setAllRequest();
        // PASSとcontrolgetmode取得メソッド
        dta.findByPrimaryKey(pid);
        // The lookup is checked before any registration, so an unknown ID registers nothing.
        if (pid.isNotFound()) {
            throw new IllegalArgumentException(new StringBuilder("PlugIn (").append(pluginId).append(")").toString());
        } else {
            // 設定XMLのパスとリセットモードを登録する
            ServletUtils.setControl(pluginId, pid.getItemValue(PluginInfDto.CONTROL_XML_PASS), pid.getItemValue(PluginInfDto.RESET_XML));
        }
        
        // DIコンテナ用XMLと実行クラス名の登録
        // DIファイルまたはクラスの設定がある場合のみに動作させる
        DiFactory dif = DiFactory.getInstance();
        String fl = pid.getItemValue(PluginInfDto.DI_FILE);
        String cls = pid.getItemValue(PluginInfDto.DI_CLASS);
        // Because && binds tighter than ||, the container is set when either the file or the class
        // name is non-empty; for example, a file with a null class still calls setContainar.
        if (fl != null && fl.length() > 0 || cls != null && cls.length() > 0) {
            dif.setContainar(cls, fl, pluginId);
        }
        dta = null;
        pid = null;
    }

    /**
     * プラグイン判定用のリストをクリアする。<br>　
     * プラグイン情報が変更された場合のみ実行すれば良い
     */
    public static void clearPplist() {
        _pplist = null;
    }
    
    /**
     * プラグイン判定ＩＤのリストを返す。<br>
     * キャッシュされたデータがあれば、それを返す。
     * @return プラグイン判定ＩＤのリスト（検索失敗時は空のリスト）
     */
    public static List<String> getPplist() {
        // The volatile field is read once into a local so the null check and the return use the
        // same value. Concurrent callers may both miss the cache and each run the query.
        List<String> cache = _pplist;
        if (cache != null) {
            return cache;
        }
        
        VReserveSessionAccess vrsa = new VReserveSessionAccess();
        VReserveSessionSearchDto vrssd = new VReserveSessionSearchDto();
        try {
            vrssd = (VReserveSessionSearchDto) vrsa.find(vrssd);
        } catch (Exception ex) {
            ex.printStackTrace();
            // The empty list on failure is not cached, so the next call queries again.
            return new ArrayList<String>();
        }
        // IDだけ返す。かつ保存（詰め終えてから他のスレッドに見せる）。
        List<String> lst = new ArrayList<String>();
        for (List<String> keys : vrssd) {
            // Only the first element of each result row is taken as the ID.
            lst.add(keys.get(0));
        }
        _pplist = lst;
        return lst;
    }

}
