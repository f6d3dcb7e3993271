/*
 * Serves a shared selection list whose target table and connection parameter come from each
 * request. spareAction sets the list up: it records the caller's process ID and action in the
 * response, points the DefaultTableAccess at the requested table, stores the preload flag and
 * resolves the display title. setRetrieveVal turns the search text and constant condition into
 * search keys. findKeys queries the table with them unless preload is on, and callControl fetches
 * one chosen row through the same table access object.
 */
package com.galdenor.hikyaku.ui;

import com.galdenor.hikyaku.access.DefaultTableAccess;
import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.DetailItemsInterface;
import com.galdenor.hikyaku.dataobject.JspItemsMapping;
import com.galdenor.hikyaku.dataobject.KeyList;
import com.galdenor.hikyaku.dataobject.RetrieveKeysInterface;
import com.galdenor.hikyaku.distribute.IllegalRetrieveDataException;
import com.galdenor.hikyaku.tfunc.CommonMessages;
import com.galdenor.hikyaku.ui.dto.CommonSelectDto;
import com.galdenor.hikyaku.ui.dto.CommonSelectMapping;
import com.galdenor.hikyaku.ui.dto.CommonSelectSearchDto;

/**
 * 共通セレクトリスト処理クラス。<br>
 * 概要説明を参照下さい。
 *
 */
public class CommonSelectList extends StandardListProcess {
    
    /**
     * Preload flag copied from the preLoadList request value in spareAction. Only the string "1"
     * makes findKeys skip the query, and the flag stays null until spareAction stores it.
     */
    private String _preLod = null;
    /**
     * One table access object per instance. spareAction configures it with the table name and
     * connection parameter, and both findKeys and callControl then use it.
     */
    private DefaultTableAccess _dta = new DefaultTableAccess();
    
    /**
     * JSPとProcessをマッピングするクラスの生成を行う。<br>
     * → CommonSelectMapping
     * @return JSPとProcessをマッピングするクラス
     */
    @Override
    protected final JspItemsMapping setJspMapping() {
        return new CommonSelectMapping();
    }
    
    /**
     * リスト項目１件の処理<br>
     * 本クラスでは格納データオブジェクトの生成のみを行う。<br>
     * → CommonSelectDto<br>
     * このクラスは基本項目のみであり、機能拡張する場合はこのメソッドで項目をセットすることができる。<br><br>
     * 機能拡張した場合、画面のリスト、更新画面にも同じ項目を表示しなければならないという制限がある。
     * @return リスト1件のデータを格納するオブジェクト
     */
    @Override
    protected final DetailItemsInterface newDataObj() {
        return new CommonSelectDto();
    }
    
    
    /**
     * サーバサイドDB処理対象データ設定<br>
     * → CommonSelectDtoに対して、DBI処理を行う。<br>
     * クライアント側で選択されたデータを自動的にデータベースから取得するための準備を行う。
     * @param dii リスト1項目を格納するオブジェクト
     * @return データベースから取得した情報を格納したdii
     */
    @Override
    protected final DetailItemsInterface callControl(DetailItemsInterface dii)
            throws Exception {
        // Looks up the row matching the key values in dii, using the table and connection set in
        // spareAction.
        return _dta.findByPrimaryKey(dii);
    }
    
    /**
     * 削除可否判断<br>
     * 本処理は抽象メソッドの義務からオーバーライドしているが、アプリケーションCreatorで使用しないこと。
     * @param dii リスト1項目を格納するオブジェクト
     * @return 常にnull
     */
    @Override
    protected String[] checkDelete(DetailItemsInterface dii) {
        // Null is returned for every item, so no delete rule is applied here.
        return null;
    }
    
    /**
     * サーバサイドDB処理対象データの取得<br>
     * → CommonSelectSearchDtoに対して、DBI処理を行う。<br>
     * このクラスはJSPに表示するためのリスト項目を取得する処理である。初期化時には一度呼ばれるが、データのページング処理実行時には呼ばれない点に注意。<br>
     * @param rki 一覧表示のリトリーブ情報
     * @return データベースから取得した情報を格納したrki
     */
    @Override
    protected RetrieveKeysInterface findKeys(RetrieveKeysInterface rki)
            throws Exception {
        // When preLoadList is "1", the keys come back unchanged and no database query is made. Any
        // other value, including null, runs the query.
        if ("1".equals(_preLod)) {
            // プリロードの場合、問い合わせを行わない
            return rki;
        }
        return _dta.find(rki);
    }
    
    /**
     * リトリーブパラメータの設定<br>
     * → CommonSelectSearchDtoを返す。<br>
     * このクラスはさらにカスタマイズすることができる。<br><br>
     * 機能拡張した場合、画面のリスト、更新画面にも同じ項目を表示しなければならないという制限がある。
     * @param keyl リクエスト情報
     * @return リトリーブ情報
     */
    @Override
    protected RetrieveKeysInterface setRetrieveVal(KeyList keyl)
            throws IllegalRetrieveDataException {
        RetrieveKeysInterface rki = new CommonSelectSearchDto();
        // An empty searchVal adds no name filter. Text such as abc becomes the pattern %abc%
        // compared with like, which matches names containing it anywhere.
        if (keyl.getRetrieve("searchVal").length() > 0) {
            rki.setRetrieveValue(CommonSelectSearchDto.NM, "%" + keyl.getRetrieve("searchVal") + "%");
            rki.setCondition(CommonSelectSearchDto.NM, "like");
        }
        // The cond value is passed through as the constant condition whether or not search text
        // was given.
        rki.setConstCond(keyl.getRetrieve("cond"));
        return rki;
    }
    
    /**
     * Request key for the title, followed by the response keys for the displayed title, the
     * caller's process ID and the caller's action, and then the request key for the action.
     */
    private final String REQKEY = "title";
    private final String M_TTL = "dsptitle";
    private final String M_PLG = "oplgid";
    private final String M_ACT = "oact";
    private final String ACT = "action";
    /**
     * リスト初期化動作<br>
     * 各処理のリクエストから共通セレクトの画面情報を取得する。<br>
     * 内部状態保存用に起動する自身の処理IDをレスポンスに入れる。<br>
     * SearchVal自動構成のための、対象テーブル名、DBコネクションパラメータをセットする。<br>
     * @param msg 要求電文
     * @param act アクションパラメータ
     * @return 要求電文
     */
    @Override
    protected CommonMessage spareAction(CommonMessage msg,String act) {
        //起動元処理を保存
        msg.setResMsg(M_PLG,sysId);
        //起動元アクションを保存
        msg.setResMsg(M_ACT,msg.getReqStr(ACT));
        //テーブル名設定
        _dta.setTableName(msg.getReq("targetTable"));
        //connectParam設定
        _dta.setConnectionParameter(msg.getReqStr("connectParam"));
        //プリロード指定
        _preLod = msg.getReq("preLoadList");
        //タイトルセット
        String ttl = msg.getReqStr(REQKEY);
        // An empty title leaves dsptitle unset. Otherwise the title is first tried as a message
        // key, and if the lookup yields an empty string the raw title is shown as sent.
        if (ttl.length() > 0) {
            // 指定有り
            String nttl = CommonMessages.getMsg(ttl);
            if (nttl.length() > 0) {
                msg.setResMsg(M_TTL, nttl);
            }else {
                msg.setResMsg(M_TTL, ttl);
            }
        }

        return msg;
    }
    
    
}
