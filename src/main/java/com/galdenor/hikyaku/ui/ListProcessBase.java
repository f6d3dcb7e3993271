/*
 * Runs the paging list flow shared by list screens. The request's pageAction chooses between
 * building a fresh key list (get), searching again on the kept list (reget), or moving within the
 * kept list (next, prev, same). The key list lives in saveObj, which ProcessBase reads from and
 * writes to the session between requests. Subclasses supply the search through getKeys and each
 * row through getItem, and can hook in before the search with spareAction and after the rows with
 * supplementEdit. saveSpare and getSpare attach data to the row currently being built.
 */
package com.galdenor.hikyaku.ui;

import com.galdenor.hikyaku.dataobject.CommonMessage;
import com.galdenor.hikyaku.dataobject.KeyList;
import com.galdenor.hikyaku.distribute.ControlXml;
import com.galdenor.hikyaku.distribute.IllegalRetrieveDataException;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * リスト一覧処理クラス<br>
 * リスト処理の骨子はある程度定型化しているが、取得する項目についてはプログラマが記述する必要がある。
 * 構成としては共通のサービスに対して取得項目を管理するための実装用オブジェクトを必要とする。<br>
 * 表示を行うためのデータを取得し、共通メッセージに格納する。<br><br>
 * アプリケーション・クリエータでは拡張用のメソッドとして以下が使える。<br><br>
 * <ul>
 *  <li><b>protected KeyList getKeys(KeyList keyl)</b><br>
 *      リトリーブキーよりDB検索などを行ない、キーリストを作成して返す。<br>
 *      このメソッドは抽象メソッドである。<br>
 *      リトリーブキーの内容をDB検索などを用いて実際の表示データを抽出して、取得結果をキーリストとして返す。</li>
 *  <li><b>protected Map<String,String> getItem(List<String> keyItem)</b><br>
 *      キーよりリスト項目を取得し、表示用データを作成する。<br>
 *      このメソッドは抽象メソッドである。<br>
 *      Mapはname/valueとして格納し、一覧でひとつの行を構成する。</li>
 *  <li><b>protected CommonMessage spareAction(CommonMessage msg,String act)</b><br>
 *      キー情報取得に入る前の拡張用予備処理エントリポイント<br>
 *      → システム用フィールドの追加<br>
 *  </li>
 * </ul>
 *
 */
public abstract class ListProcessBase extends ProcessBase {
    
    /**
     * コンストラクタ<br>
     * 
     * @see com.galdenor.hikyaku.ui.ProcessBase
     */
    public ListProcessBase() {
        // Maps each accepted pageAction to the paging direction given to setListData. get and
        // reget both start forward, and exec rejects any action not in this map.
        super();
        _pact.put(PA_GET,KeyList.PAGE_ACT.FORWARD);
        _pact.put(PA_RGET,KeyList.PAGE_ACT.FORWARD);
        _pact.put("next",KeyList.PAGE_ACT.FORWARD);
        _pact.put("prev",KeyList.PAGE_ACT.BACK);
        _pact.put("same",KeyList.PAGE_ACT.SAME);
    }
    
    /**
     * キーリスト
     */
    protected KeyList _keys = null;
    /**
     * ページ処理
     */
    protected String _pageAct = null;
    /**
     * リストのキー位置
     */
    protected int _keyPos;
    /**
     * JSP互換
     */
    private static final String PAGELINE = "pageLine";
    private static final String CURPG = "currentPage";
    private static final String PAGEACT = "pageAction";
    private static final String PA_GET = "get";
    private static final String PA_RGET = "reget";
    /**
     * Lookup uses the lowercased pageAction, so NEXT and next are the same action.
     */
    private Map<String,KeyList.PAGE_ACT> _pact = new HashMap<String,KeyList.PAGE_ACT>();

    
    /**
     * ベース処理<br>
     * リスト処理処理の一連をまとめたもの。<br>
     * 以下の処理を連結している。
     * <ul>
     *  <li>リトリーブパラメータの取得・ＤＢ検索・保存</li>
     *  <li>ＪＳＰ表示に必要なデータのリクエストに対するセット</li>
     * </ul>
     * 
     * @see com.galdenor.hikyaku.ui.ProcessBase#exec
     * 
     * @param msg リクエスト情報を含む共通メッセージ
     * @return データベースの処理実行結果などを含む共通メッセージ
     * @throws java.lang.Exception 例外
     */
    @Override
    public final CommonMessage exec(CommonMessage msg) throws Exception {
        log.fine(msgHed + resource.getString("ListStart"));

        // The KeySave root setting is reduced to its first letter in lower case. So Yes or y turns
        // on the resetKeyData, saveKeyData and releaseKeyData calls, and a missing setting becomes
        // empty and turns them off.
        String ks = ControlXml.newInstance().getRootDef(msg.getSysId(),ControlXml.ROOTCONT.KeySave);
        if (ks == null) {
            ks = "";
        } else if (ks.length() > 0) {
            ks = ks.toLowerCase().substring(0,1);
        }
        //pageActionの取得
        _pageAct = msg.getReqStr(PAGEACT).toLowerCase();
        // Both a missing and an unknown pageAction throw before the kept key list is read.
        if (_pageAct.length() == 0) {
            throw new IllegalStateException(resource
                    .getString("ListErr01"));
        }
        if (_pact.get(_pageAct) == null) {
            Object[] mmsg = { _pageAct };
            throw new IllegalStateException(MessageFormat.format(resource
                    .getString("ListErr02"), mmsg));
        }
        // Every action except get needs a key list kept from an earlier request. Without one, the
        // request ends here with the message unchanged and spareAction is not called.
        _keys = (KeyList)saveObj;
        if (!_pageAct.equals(PA_GET) && _keys == null) {
            //異常動作の為終了。
            return msg;
        }
        // spareAction runs after the kept-list check and before any search or paging, so subclass
        // settings made there are in place for getKeys.
        msg = spareAction(msg,_pageAct);
        // Paging actions reuse the kept keys and only set the current page from the currentPage
        // request value. With KeySave on, resetKeyData is called first.
        if (!_pageAct.equals(PA_GET) && !_pageAct.equals(PA_RGET)) {
            if ("y".equals(ks)) {
                _keys.resetKeyData();
            }
            _keys.setCurrentPage(msg.getReq(CURPG));
        } else {
            //pageActionがgetの時のみキーリストを生成する。
            if (_pageAct.equals(PA_GET)) {
                // get replaces the retrieve conditions with the current request's. reget keeps the
                // old conditions and only re-initialises the list before searching again.
                createKeyList(msg);
            } else {
                _keys.init();
            }

            keyGet(msg);
            // The list is put back into saveObj even when the search fails or finds nothing, so a
            // later reget or paging action can still use it. In those cases no rows are built.
            saveObj = _keys;
            if (msg.getErrorStatus() != CommonMessage.STATUS.NORMAL) {
                //例外を返す
                return msg;
            }
        }
        // Reached after a successful search for get and reget, and directly for paging actions.
        msg = setListData(msg,_pact.get(_pageAct));
        //追加リスト表示項目設定
        msg = supplementEdit(msg,_keys,_pageAct);
        //キーリストの管理
        if ("y".equals(ks)) {
            // With KeySave on, key data is saved only after a search, but released on every action
            // that gets this far.
            if (_pageAct.equals(PA_GET) || _pageAct.equals(PA_RGET)) {
                _keys.saveKeyData();
            }
            _keys.releaseKeyData();
        }

        log.fine(msgHed + resource.getString("ListEnd"));
        return msg;
    }
    
    /**
     * リスト処理サブメソッド<br>
     * get/reget時にキーリストを取得する。<br>
     * 　　実際のDB検索処理は各アプリケーション毎に記述されているので、インターフェースとしてKeyListを返している。
     * 
     */
    private void keyGet(CommonMessage msg) {
        log.fine(msgHed + resource.getString("ListKeyGet"));
        try {
            //--------------------------------------------------------------------
            // キーデータの取得
            //--------------------------------------------------------------------
            _keys = getKeys(_keys);
        } catch (IllegalRetrieveDataException ae) {
            // A retrieve error becomes a WARNING with its message and any error data. Page size
            // setup and the NORMAL status are then skipped.
            msg.setErrorStatus(CommonMessage.STATUS.WARNING);
            msg.addMessage(ae.getMessage());
            if (ae.getErrData() != null) {
                msg.setResMessage(ae.getErrData());
            }
            ae.printStackTrace();
            return;
        }
        // No matching keys is reported as CAUTION, which makes exec return without building rows.
        if (_keys.getDataCount() == 0) {
            msg.setErrorStatus(CommonMessage.STATUS.CAUTION);
            return;
        }

        //--------------------------------------------------------------------
        // 通番管理からページ行数を取得する。
        //--------------------------------------------------------------------
        if (msg.getReqStr(PAGELINE).length() > 0) {
            //リクエスト指定あり
            _keys.setPageCount(msg.getReq(PAGELINE));
        } else {
            //リクエスト指定が無い場合は通番管理からデフォルトの行数を得る
            try {
                // Without a pageLine request value, the process's PageLine setting from the
                // control XML is used. An empty setting or a failed lookup leaves the list's page
                // count as it was.
                String pcnt = ControlXml.newInstance().getProcDef(process,sysId,
                        ControlXml.PROCCONT.PageLine);
                if (pcnt.length() > 0) {
                    _keys.setPageCount(pcnt);
                }
            } catch (Exception de) {
                //このエラーはリクエストの指定を待つ
                de.printStackTrace();
            }
        }
        // NORMAL is set only on this success path, which is what lets exec go on to setListData.
        msg.setErrorStatus(CommonMessage.STATUS.NORMAL);

    }
    
    /**
     * キーからアイテムを取得し、共通メッセージにセットしていく。
     * @param msg 共通メッセージ
     * @param pos 取得始点
     * @return リスト項目をセットした共通メッセージ
     */
    private CommonMessage setListData(CommonMessage msg,KeyList.PAGE_ACT pos)
            throws Exception {
        log.fine(msgHed + resource.getString("ListDataGet"));
        List<String> keyItem = null;
        try {
            // An IndexOutOfBoundsException while fetching the start key returns a WARNING with its
            // message and no rows.
            keyItem = _keys.getStartKey(pos);
        } catch (IndexOutOfBoundsException ei) {
            msg.addMessage(ei.getMessage());
            msg.setErrorStatus(CommonMessage.STATUS.WARNING);
            return msg;
        }
        // _keyPos is the index of the row being built, one less than getLastPos; for example, a
        // getLastPos of 5 gives 4. saveSpare and getSpare called from getItem use it to act on
        // that row.
        _keyPos = _keys.getLastPos() - 1;
        msg.addResList(getItem(keyItem));
        // Rows are appended in key order until hasNext reports false.
        while (_keys.hasNext()) {
            keyItem = _keys.getNextKey();
            _keyPos = _keys.getLastPos() - 1;
            msg.addResList(getItem(keyItem));
        }
        msg.setErrorStatus(CommonMessage.STATUS.NORMAL);
        return msg;
    }
    
    /**
     * リクエストからキーリストへ条件を引き継ぐ。
     * @param msg 共通メッセージ
     */
    private void createKeyList(CommonMessage msg) {
        // Copies every request parameter, as one string each, into the retrieve conditions.
        Map<String,String> strmp = new HashMap<String,String>();
        for (String element : msg.getReqKeys()) {
            strmp.put(element, msg.getReqStr(element));
        }
        // The first get creates the list with this system id, process id and charset. A later get
        // on a kept list swaps its conditions in place and re-initialises it, keeping those
        // settings.
        if (_keys == null) {
            _keys = new KeyList(strmp);
            _keys.setSysId(sysId);
            _keys.setProcess(process);
            _keys.setCharCD(msg.getCharCd());
        } else {
            _keys.getRetrieveAll().clear();
            _keys.getRetrieveAll().putAll(strmp);
            _keys.init();
        }
    }
    
    //*********************************************************************
    // サブクラスで実装
    // 　　リトリーブキーよりDB検索などを行ない、キーリストを作成して返す。
    //    リトリーブキーの内容をDB検索などを用いて実際の表示データを抽出して、取得結果をキーリストとして返す。
    //*********************************************************************
    protected abstract KeyList getKeys(KeyList retkey)
            throws IllegalRetrieveDataException;
    
    /**
     * キーよりリスト項目を取得し、表示用データを作成する。
     * @param keyItem 表示モジュールで識別するキー
     * @return 一覧の１行を構成するname/value
     */
    protected abstract Map<String,String> getItem(List<String> keyItem) throws Exception;
    
    /**
     * キー情報取得前の拡張用予備処理エントリポイント
     * @param msg リクエスト情報を含む共通メッセージ
     * @param act ページアクション
     * @return msgをそのまま返す。
     */
    protected CommonMessage spareAction(CommonMessage msg,String act) throws Exception {
        return msg;
    }
    
    /**
     * リスト現在取得項目のSspare領域へ情報を保存する。
     * @param val 保存オブジェクト
     */
    protected final void saveSpare(Object val) {
        // Does nothing when no key list exists; otherwise stores val against the row at _keyPos.
        if (_keys == null) {
            return;
        }
        _keys.setSpare(_keyPos,val);        
    }
    
    /**
     * リスト現在取得項目のSspare領域から情報を取得する。
     * @return 保存オブジェクト
     */
    protected final Object getSpare() {
        return _keys.getSpare(_keyPos);
    }
    
    /**
     * 追加リスト表示項目設定 用エントリポイント
     * @param msg リクエスト情報を含む共通メッセージ
     * @param kl 追加項目表示用の情報が保存されているKeyList
     * @param pact ページアクション
     * @return msgをそのまま返す。
     */
    protected CommonMessage supplementEdit(CommonMessage msg,KeyList kl,String pact) throws Exception {
        return msg;
    }
}
