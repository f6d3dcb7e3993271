/*
 * Echoes the request back: every key in the message's HTTP request map is copied to the response
 * with its value, and the status is set to NORMAL.
 */
package com.galdenor.hikyaku.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;

/**
 * 入力画面からの情報を載せ返す。
 *
 */
public final class PreviousProcess extends ProcessBase {
    
    /**
     * リクエスト情報をすべてレスポンスにセットして返す。
     * @param msg リクエスト情報を含む共通メッセージ
     * @return リクエスト情報をレスポンスにセットした共通メッセージ
     * @throws java.lang.Exception 例外
     */
    @Override
    public CommonMessage exec(CommonMessage msg) throws Exception {
        msg.setErrorStatus(CommonMessage.STATUS.NORMAL);
        for(String kval : msg.getHttpReq().keySet()) {
            msg.setResMsg(kval,msg.getReq(kval));
        }
        
        return msg;
    }
}
