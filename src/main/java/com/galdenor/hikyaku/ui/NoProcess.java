package com.galdenor.hikyaku.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;

/**
 * 何も処理をせず、そのまま送り返す。
 *
 */
public final class NoProcess extends ProcessBase {
    
    /**
     * ステータスを正常にして、共通メッセージをそのまま返す。
     * @param msg リクエスト情報を含む共通メッセージ
     * @return 受け取った共通メッセージ
     * @throws java.lang.Exception 例外
     */
    @Override
    public CommonMessage exec(CommonMessage msg) throws Exception {
        msg.setErrorStatus(CommonMessage.STATUS.NORMAL);
        return msg;
    }
}
