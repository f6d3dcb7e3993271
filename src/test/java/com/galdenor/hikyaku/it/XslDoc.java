/*
 * Test plugin step that wraps the request's msg parameter as the text of a single root element in
 * a new DOM document, stores it as the message's work buffer and marks the message normal.
 */
package com.galdenor.hikyaku.it;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.ui.ProcessBase;
import com.galdenor.hikyaku.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** テスト用プラグインの処理クラス：要求の msg を入れた DOM を workBuff に置く（CommonXslIT が webapp に写す） */
public class XslDoc extends ProcessBase {

    @Override
    public CommonMessage exec(CommonMessage msg) throws Exception {
        Document d = XmlUtil.createDocument();
        Element r = d.createElement("msg");
        // Set as text content, so markup characters in the parameter stay text and are not parsed
        // as elements.
        r.setTextContent(msg.getReqStr("msg"));
        d.appendChild(r);
        msg.setWorkBuff(d);
        msg.setErrorStatus(CommonMessage.STATUS.NORMAL);
        return msg;
    }
}
