package com.galdenor.hikyaku.dataobject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: PreparedItems
 * Description: 削除行、パラメータ、戻り値を保持するデータクラス
 * </p>
 *
 */
public class PreparedItems {

    /**
     * The getters return these live lists, so callers share them with this object.
     */
    private List<String> _delLine = new ArrayList<String>();
    private List<Map<String, ?>> _param = new ArrayList<Map<String, ?>>();
    private List<Map<String, String>> _retVal = new ArrayList<Map<String, String>>();
    private List<String> _retFld = new ArrayList<String>();
    private String _sysId = null;

    /**
     * @return Returns the _sysId.
     */
    public final String getSysId() {
        return _sysId;
    }

    /**
     * @param sysId The _sysId to set.
     */
    public final void setSysId(String sysId) {
        this._sysId = sysId;
    }

    /**
     *
     * @param val
     */
    public final void addDelLine(String val) {
        // Delete lines are stored upper-cased. A null value throws NullPointerException.
        _delLine.add(val.toUpperCase());
    }

    /**
     *
     * @return DelLineList
     */
    public final List<String> getDelLine() {
        return _delLine;
    }

    /**
     * キーを大文字にして保持する<br>
     *
     * @param val
     */
    public final void addParam(Map<String, ?> val) {
        // Keys are upper-cased into a new map. Keys that differ only in case collapse into one
        // entry, and which value remains depends on HashMap iteration order.
        Map<String, Object> pm = new HashMap<String, Object>();
        for (String ky : val.keySet()) {
            pm.put(ky.toUpperCase(), val.get(ky));
        }
        _param.add(pm);
    }

    /**
     *
     * @return subParam List
     */
    public final List<Map<String, ?>> getParam() {
        return _param;
    }

    /**
     * @param val The val to set.
     */
    public final void addRetVal(Map<String, String> val) {
        // Return values and fields are stored as given, with no case change.
        this._retVal.add(val);
    }

    /**
     * @return DetailLine List
     */
    public final List<Map<String, String>> getRetVal() {
        return _retVal;
    }

    /**
     *
     * @param val The val to set.
     */
    public final void addRetFld(String val) {
        this._retFld.add(val);
    }

    /**
     *
     * @return Return parent Data Item List
     */
    public final List<String> getRetFld() {
        return _retFld;
    }
}
