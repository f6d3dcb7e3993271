package com.galdenor.hikyaku.dataobject;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: RetrieveKeysInterface
 * Description: Detail処理のPrimaryKeyのIFクラス
 * </p>
 *
 */
public interface RetrieveKeysInterface extends Iterable<List<String>> {

    /**
     * Retrieve　Valueを保持する<br>
     *
     * @param item
     * @param val
     */
    public void setRetrieveValue(int item, String val)
            throws IllegalArgumentException;

    /**
     * Retrieve　Valueを返す<br>
     *
     * @return Retrieve Value
     */
    public Map<Integer, String> getRetriveValues();

    /**
     * 抽出時の条件を保持する<br>
     *
     * @param item
     * @param cond
     */
    public void setCondition(int item, String cond)
            throws IllegalArgumentException;

    /**
     * Conditions keyed by item number, as given to setCondition.
     */
    public Map<Integer, String> getConditions();

    /**
     * ソート順を保持する<br>
     * (正の整数は昇順、負の整数は降順)<bR>
     *
     * @param item
     * @param seq
     */
    public void setOrderItem(int item, int seq) throws IllegalArgumentException;

    /**
     * ソート順、決めた値を返す<br>
     * (keyはソート順の絶対値)<br>
     *
     * @return Order Items
     * @see #setOrderItem(int, int)
     */
    public Map<Integer, String> getOrderItems();

    /**
     * Maps an item number to the signed sequence given to setOrderItem. A negative value means
     * descending.
     */
    public Map<Integer, Integer> getOrderPos();

    /**
     * Fieldの項目数を返す<br>
     *
     * @return ItemCount
     */
    public int itemCount();

    /**
     * 設定するPrimary Keyの数を返す<br>
     *
     * @return KeyCount
     */
    public int keyCount();

    /**
     * 該当の項目名を返す<br>
     *
     * @param pos
     * @return Field Name
     */
    public String getItem(int pos) throws IllegalArgumentException;

    /**
     * 設定するKeyの項目名を返す<br>
     * Primary Keyベースで設定する項目名<br>
     *
     * @param pos
     * @return Field Name
     */
    public String getKeyItem(int pos) throws IllegalArgumentException;

    /**
     * 設定した主キーを初期化するメソッド<br>
     *
     */
    public void clearKeys();

    /**
     * 明細のSelect対象のPrimary Keyを保持するメソッド<br>
     *
     * @param key
     */
    public void addKey(List<String> key);

    /**
     * 明細のSelect対象のPrimary Keyを保持するメソッド<br>
     *
     * @param keys
     */
    public void setKeys(List<List<String>> keys);

    /**
     * 保持したKeyを返すメソッド<br>
     *
     * @return List of Primary Keys
     */
    public List<List<String>> getKeys();

    /**
     * SystemIDを取得する<br>
     *
     * @return SysId
     */
    public String getSysId();

    /**
     * SystemIDを設定する<br>
     *
     * @param sysId
     */
    public void setSysId(String sysId);

    /**
     * 明細のDt項目を取得する<br>
     *
     * @return del Flg
     */
    public DetailItemsInterface.USE_FLG getDel();

    /**
     * 明細のDt項目を設定する<br>
     *
     * @param del
     */
    public void setDel(DetailItemsInterface.USE_FLG del);

    /**
     * Query作成時の連結Conditions
     *
     * @param constCond
     */
    public void setConstCond(String constCond);

    /**
     * Query作成時の連結Conditions
     *
     * @return ConstCond
     */
    public String getConstCond();

    /**
     * Field names of the primary key, in the order of the values in each key list.
     */
    public void setPkeyFld(List<String> keys);

    /**
     * May be null until setPkeyFld is called.
     */
    public List<String> getPkeyFld();

}
