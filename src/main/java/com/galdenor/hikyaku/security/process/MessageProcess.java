package com.galdenor.hikyaku.security.process;

import com.galdenor.hikyaku.security.access.HatubanAccess;
import com.galdenor.hikyaku.security.access.MessageAccess;
import com.galdenor.hikyaku.security.dto.MessageDto;
import com.galdenor.hikyaku.security.dto.MessageSearchDto;

/**
 * 
 * <pre>
 * <b>メッセージ検索、メッセージの登録、更新、削除を行う。</b>
 * </pre>
 */
public class MessageProcess {

    /** アクセスメンバー */
    private MessageAccess _ma = null;
    private HatubanAccess _ha = null;

    /**
     * 
     * <pre>
     * コンストラクタ。
     * </pre>
     * 
     * @param ma
     * @param ha
     */
    public MessageProcess(MessageAccess ma, HatubanAccess ha) {
        _ma = ma;
        _ha = ha;
    }

    /**
     * 
     * <pre>
     * メッセージを検索する。
     * </pre>
     * 
     * @param msd
     * @return
     * @throws Exception
     */
    public MessageSearchDto find(MessageSearchDto msd) throws Exception {
        return (MessageSearchDto) _ma.find(msd);
    }

    /**
     * 
     * <pre>
     * メッセージが存在するか判定する。
     * </pre>
     * 
     * @param kbn
     * @param id
     * @return
     * @throws Exception
     */
    public boolean isFound(MessageAccess.TO_KUBUN kbn, String id) throws Exception {
        MessageSearchDto msd = new MessageSearchDto();
        msd.setRetrieveValue(MessageSearchDto.TO_KUBUN, kbn.getVal());
        if (!kbn.equals(MessageAccess.TO_KUBUN.MANAGER)) {
            msd.setRetrieveValue(MessageSearchDto.TO_USER, id);
        }

        msd = (MessageSearchDto) _ma.find(msd);
        if (msd.getKeys().size() == 0) {
            return false;
        }

        return true;
    }

    /**
     * 
     * <pre>
     * メッセージを取得する。
     * </pre>
     * 
     * @param md
     * @return
     * @throws Exception
     */
    public MessageDto findByPrimarikey(MessageDto md) throws Exception {
        return (MessageDto) _ma.findByPrimaryKey(md);
    }

    /**
     * 
     * <pre>
     * メッセージを追加する。
     * </pre>
     * 
     * @param md
     * @throws Exception
     */
    public void addMessage(MessageDto md) throws Exception {

        md.setItemValue(MessageDto.MEAASGE_ID, _ha.getNextNo(HatubanAccess.HKUBUN.MESSAGE, null));
        _ma.regist(md);

    }

    /**
     * 
     * <pre>
     * メッセージを更新する。
     * </pre>
     * 
     * @param md
     * @throws Exception
     */
    public void modMessage(MessageDto md) throws Exception {
        _ma.update(md);
    }

    /**
     * 
     * <pre>
     * メッセージを削除する。
     * </pre>
     * 
     * @param md
     * @throws Exception
     */
    public void delMessage(MessageDto md) throws Exception {
        _ma.delete(md);
    }

}
