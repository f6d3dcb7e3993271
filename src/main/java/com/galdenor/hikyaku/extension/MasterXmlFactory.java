/*
 * Hands out one shared factory that caches a MasterXmlControl per key, building a
 * MasterXmlCntlImpl on the first request for a key. resetMaster swaps in a fresh instance for a
 * key.
 */
package com.galdenor.hikyaku.extension;

import java.util.HashMap;
import java.util.Map;

/**
 * <b>マスタXMLファクタリ</b>
 * <p>マスタXMLとXML解析Utilを対応づけるオブジェクトです。
 * シングルトンとなっています。
 *
 */
public class MasterXmlFactory {

    /**　MasterXmlFactory本体　*/
    private static MasterXmlFactory myObj = new MasterXmlFactory();
    /**
     * Keyed by system name or plugin ID. getMasterXml and resetMaster both write here, so a reset
     * replaces whatever control getMasterXml had cached for that key.
     */
    private Map<String, MasterXmlControl> mstxml = new HashMap<String, MasterXmlControl>();

    /**
     *　コンストラクタ（インスタンスを生成します）。
     */
    private MasterXmlFactory() {
    }

    /**
     * コンストラクタ（インスタンスを生成します）。
     * @return MasterXmlFactory
     */
    public static MasterXmlFactory newInstance() {
        return myObj;
    }

    /**
    * マスタXML取得メソッド<br>
     * 未登録の場合は生成して登録します。
     * @param sysName システム名
     * @return マスタXMLコントロール
     */
    public final MasterXmlControl getMasterXml(String sysName) {
        MasterXmlControl mxc = this.mstxml.get(sysName);
        // instanceof is false for null, so an unknown key falls through to creation.
        if (mxc instanceof MasterXmlControl) {
            return mxc;
        } else {
            mxc = new MasterXmlCntlImpl(sysName);
            this.mstxml.put(sysName, mxc);
            return mxc;
        }
    }

    /**
     * 設定XMLのリセット。設定XMLの読み込みを行います。
     * @param pluginId プラグインＩＤ
     */
    public final void resetMaster(String pluginId) {
        // Unlike getMasterXml, this always builds a new control and overwrites any cached one, so
        // the next getMasterXml for this ID returns the new instance.
        MasterXmlControl mxc = new MasterXmlCntlImpl(pluginId);
        this.mstxml.put(pluginId, mxc);

    }

}
