/*
 * Process-wide singleton that keeps one AppLogOut per plugin ID. setAppLog builds and configures a
 * new AppLogOutImpl, stores it under the ID and closes any logger it replaces; getAppLog returns
 * null for an ID that was never set.
 */
package com.galdenor.hikyaku.extension;

import java.util.HashMap;
import java.util.Map;

/**
 * アプリケーションログ出力管理Factory<br>
 * ログ情報出力を行う。<br />
 */
public class AppLogOutFactory {
    //ログオブジェクトのマップ。プラグインID単位で生成する。
    private Map<String, AppLogOut> _logObj = new HashMap<String, AppLogOut>();
    private static AppLogOutFactory _myObj = new AppLogOutFactory();

    private AppLogOutFactory() {
    }

    public static AppLogOutFactory getInstance() {
        return _myObj;
    }

    public final void setAppLog(String pid) {
        //先にインスタンスを作って、
        AppLogOutImpl aoi = new AppLogOutImpl();
        aoi.setLevel(pid); //ここで設定をセットする

        //マップに入れる。置き換えた前のログは閉じる。
        AppLogOut old = _logObj.put(pid, aoi);
        // The old logger is closed only after the new one is in the map, so lookups never find a
        // missing entry while the swap happens.
        if (old != null) {
            old.fclose();
        }
    }

    public final AppLogOut getAppLog(String sysId) {
        return _logObj.get(sysId);
    }
}
