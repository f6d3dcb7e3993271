/*
 * Base for the key definition of a detail query. A subclass declares public int fields whose
 * values are item numbers, plus optional String fields named after them with a _FIELD suffix that
 * give each item's column name. The constructor builds the item-number-to-name map by reflection.
 * Callers then record per item number the retrieve values, extraction conditions and sort order,
 * plus the primary-key rows to select. The getters hand out these same maps and lists, not copies.
 */
package com.galdenor.hikyaku.dataobject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * <p>
 * Title: RetrieveKeysBase
 * Description: 明細用KeyのBeansクラス
 * </p>
 *
 */
public abstract class RetrieveKeysBase implements RetrieveKeysInterface {

    /**
     * Key item names supplied by a subclass; while null, keyCount is 0 and getKeyItem accepts no
     * position.
     */
    protected String[] keyItems = null;
    /**
     * Item number to name, filled once by init.
     */
    private Map<Integer, String> _items = new HashMap<Integer, String>();
    /**
     * Retrieve values by item number, iterated in ascending item order since this is a TreeMap.
     */
    private Map<Integer, String> _retrieveItem = new TreeMap<Integer, String>();
    private Map<Integer, String> _conditionValue = new HashMap<Integer, String>();
    /**
     * Sort clauses keyed by the absolute sort sequence, so iterating gives them in sort priority
     * order.
     */
    private Map<Integer, String> _orderItem = new TreeMap<Integer, String>();
    /**
     * Signed sequence given for each item number, keeping the sort direction per item.
     */
    private Map<Integer, Integer> _orderPos = new TreeMap<Integer, Integer>();
    /**
     * Empty by default, so getConstCond returns an empty string, not null, until it is set.
     */
    private String _constCond = "";
    private String _sysId = null;
    private DetailItemsInterface.USE_FLG _del = null;
    private List<String> _pkeyFld = null;
    private List<List<String>> _kval = new ArrayList<List<String>>(50);

    /**
     * Constructor
     *
     */
    public RetrieveKeysBase() {
        init();
    }

    /**
     * FieldからPrimary Keyのitemを保持するMapを初期化するメソッド<br>
     * int型のpublic Fieldを項目番号とし、"_FIELD"付きのString Fieldがあればその値を項目名にする<br>
     *
     */
    private void init() {
        // getFields returns every public field, inherited and static ones included, in no
        // particular order, so when two int fields share a number the one met first keeps it.
        // Because this runs from the base constructor, static fields already hold their values
        // while a subclass's instance fields are not yet assigned.
        Field[] flds = this.getClass().getFields();
        Map<String, Integer> _itemNo = new HashMap<String, Integer>();
        for (Field fld : flds) {
            if (fld.getType().getName().equals("int")) {
                try {
                    int p = fld.getInt(this);
                    if (!_items.containsKey(p)) {
                        _itemNo.put(fld.getName(), p);
                        _items.put(p, fld.getName());
                    }
                } catch (Exception e) {
                }
            }
        }
        for (Field fld : flds) {
            if (fld.getType().getName().endsWith("String")) {
                StringBuilder nm = new StringBuilder(fld.getName());
                // Example: int CODE = 1 alone maps 1 to "CODE", and adding String CODE_FIELD =
                // "item_cd" replaces that name with "item_cd". The suffix matches in any case, but
                // the remaining name must equal the int field's name exactly.
                if (nm.toString().toUpperCase().endsWith("_FIELD")) {
                    nm.setLength(nm.length() - "_FIELD".length());
                    if (_itemNo.containsKey(nm.toString())) {
                        try {
                            _items.put(_itemNo.get(nm.toString()),
                                    (String) fld.get(this));
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Retrieve ValueをMapに保持する<br>
     *
     * @param item
     * @param val
     */
    public final void setRetrieveValue(int item, String val)
            throws IllegalArgumentException {
        _retrieveItem.put(item, val);
    }

    /**
     * Primary Keyを抽出するConditionsをMapで保持する<br>
     *
     * @param item
     * @param cond
     */
    public final void setCondition(int item, String cond)
            throws IllegalArgumentException {
        _conditionValue.put(item, cond);
    }

    /**
     * OrderItemを保持する<br>
     * 正の整数は昇順、負の整数は降順、0は無視<BR>
     *
     * @param item
     * @param seq
     */
    public final void setOrderItem(int item, int seq)
            throws IllegalArgumentException {
        // A zero sequence is ignored, leaving any earlier entry for this item in place.
        if (seq == 0) {
            return;
        }
        // Example: setOrderItem(1, -2) with item 1 named item_cd stores 2 -> "item_cd DESC" in the
        // order items and 1 -> -2 in the positions. A second item given the same absolute sequence
        // replaces the clause at that priority.
        Integer absSeq = new Integer(Math.abs(seq));
        StringBuilder sb = new StringBuilder();
        sb.append(_items.get(item));
        if (seq < 0) {
            sb.append(" DESC");
        }
        _orderItem.put(absSeq, sb.toString());
        _orderPos.put(item, seq);
    }

    /**
     * KeyをClearする<BR>
     */
    public final void clearKeys() {
        // Clears the current key list, which after setKeys is the caller's own list.
        _kval.clear();
    }

    /**
     * KeyをListに一件保持する<br>
     *
     * @param key
     */
    public final void addKey(List<String> key) {
        _kval.add(key);
    }

    /**
     * keyのListを保持する<br>
     *
     * @param keys
     */
    public final void setKeys(List<List<String>> keys) {
        // Keeps the caller's list itself, not a copy.
        this._kval = keys;
    }

    /**
     * PrimaryKEyのListを返す<br>
     *
     * @return Primary Keys
     */
    public final List<List<String>> getKeys() {
        return _kval;
    }

    /**
     * イテレータを返す<br>
     *
     * @return Iterator
     */
    public final Iterator<List<String>> iterator() {
        return _kval.iterator();
    }

    /**
     * FIeld値を保持するItemの数を返す<BR>
     *
     * @return ItemCount
     */
    public final int itemCount() {
        return _items.size();
    }

    /**
     * PrimaryベースのキーData項目数を返す<br>
     *
     * @return KeyCount
     */
    public final int keyCount() {
        if (keyItems == null) {
            return 0;
        }
        return keyItems.length;
    }

    /**
     * 保持しているOrder項目を返す<br>
     *
     * @return Order Items
     */
    public final Map<Integer, String> getOrderItems() {
        return _orderItem;
    }

    /**
     * 保持しているOrder位置を返す<br>
     *
     * @return Order Pos
     */
    public final Map<Integer, Integer> getOrderPos() {
        return _orderPos;
    }

    /**
     * 保持しているRetrieve Valueを返す<br>
     *
     * @return Retrieve Value List
     */
    public final Map<Integer, String> getRetriveValues() {
        return this._retrieveItem;
    }

    /**
     * 保持しているRetrieve Conditionを返す<br>
     *
     * @return Retrieve Condition List
     */
    public final Map<Integer, String> getConditions() {
        return this._conditionValue;
    }

    /**
     *
     * @return ConstCond
     */
    public final String getConstCond() {
        return this._constCond;
    }

    /**
     *
     * @param constCond
     */
    public final void setConstCond(String constCond) {
        this._constCond = constCond;
    }

    /**
     * 保持しているItemの項目を返す<br>
     *
     * @param pos
     * @return Items
     */
    public final String getItem(int pos) throws IllegalArgumentException {
        if ((pos < 0) || (pos > this.itemCount())) {
            throw new IllegalArgumentException("over renge pos is " + pos);
        }
        return _items.get(pos);
    }

    /**
     *
     * @param pos
     * @return Key Items
     */
    public final String getKeyItem(int pos) throws IllegalArgumentException {
        // Valid positions run from 0 to keyCount() - 1.
        if ((pos < 0) || (pos >= this.keyCount())) {
            throw new IllegalArgumentException("over renge pos is " + pos);
        }
        return keyItems[pos];
    }

    /**
     *
     * @return del Flg
     */
    public final DetailItemsInterface.USE_FLG getDel() {
        return _del;
    }

    /**
     *
     * @param del
     */
    public final void setDel(DetailItemsInterface.USE_FLG del) {
        this._del = del;
    }

    /**
     *
     * @return SystemID
     */
    public final String getSysId() {
        return _sysId;
    }

    /**
     *
     * @param sysId
     */
    public final void setSysId(String sysId) {
        this._sysId = sysId;
    }

    /**
     * @return Primary Keyのフィールド名(keys)を取得する<br>
     *
     */
    public final List<String> getPkeyFld() {
        return _pkeyFld;
    }

    /**
     * Primary Keyのフィールド名(keys)を設定する<br>
     *
     * @param keys
     *            The keys to set.
     */
    public final void setPkeyFld(List<String> keys) {
        this._pkeyFld = keys;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getName());
        sb.append("\n----- items -----\n");
        sb.append(this._items.toString());
        sb.append("----- retrieve values -----\n");
        sb.append(this._retrieveItem.toString());
        sb.append("----- conditions -----\n");
        sb.append(this._conditionValue.toString());
        sb.append("----- order items -----\n");
        sb.append(this._orderItem.toString());
        sb.append("----- order podition -----\n");
        sb.append(this._orderPos.toString());
        // Key values and key field names are printed only once the key field names have been set.
        if (_pkeyFld != null) {
            sb.append("----- primarikey value -----\n");
            sb.append(this._kval.toString());
            sb.append("----- primarikey fields -----\n");
            sb.append(_pkeyFld.toString());
        }
        sb.append("\n----- expansion fields -----");
        sb.append("\n  sysId : ");
        sb.append(this._sysId);
        sb.append("\n  Cond  : ");
        sb.append(this._constCond);
        return sb.toString();
    }

}
