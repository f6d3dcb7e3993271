/*
 * Looks up a message by key in the AppCommonMessages resource bundle for the default locale. On
 * any lookup failure it prints the exception text and returns an empty string.
 */
package com.galdenor.hikyaku.tfunc;

import java.util.ResourceBundle;

public class CommonMessages {

    /**
     * コンストラクタ
     */
    public CommonMessages() {
    }
    
    /**
     * AppCommonMessagesからキーをもとにメッセージを取得する
     * @param key キー
     * @return 対応するメッセージ。取得できなければ空文字
     */
    public static final String getMsg(String key) {
        try {
            ResourceBundle rb = ResourceBundle.getBundle("AppCommonMessages");
            return rb.getString(key);
        } catch (Exception xe) {
            System.out.println(xe.getMessage());
            return "";
        }
    }
    
}
