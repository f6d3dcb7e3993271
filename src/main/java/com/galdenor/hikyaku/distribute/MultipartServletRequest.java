/*
 * Wraps an HttpServletRequest so that parameter lookups read values parsed once by
 * MultipartSetAttribute in the constructor, not values from the wrapped request. setParameter
 * stores the parsed name-to-value map and copies its keys into a Vector for enumeration. It also
 * keeps the uploaded file bytes, file name and content type that the parser reports. All four
 * parameter methods read only this stored state, so each name has at most one value.
 */
package com.galdenor.hikyaku.distribute;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * 
 * アップロードファイルを考慮したHttpServletRequestWrapper。
 * <p>
 * multipart/form-dataの場合のみ、パラメータを解析しgetParameterメソッドで返す。
 * </p>
 * <p>
 * multipart/form-data以外の場合は、パラメータは空となる。
 * </p>
 * 
 */
public final class MultipartServletRequest extends HttpServletRequestWrapper {

    /**
     * Parsed name-to-single-value map, set once during construction and read by every parameter
     * getter.
     */
    private Map<String, String> _myParameter = null;

    /**
     * Snapshot of the map's keys copied in setParameter; keys added to the map later do not appear
     * in getParameterNames.
     */
    private Vector<String> _keyList = new Vector<String>();

    /**
     * ファイル有りの場合、ファイルの内容。
     * 
     */
    private ByteArrayOutputStream _savefl = null;
    /**
     * ファイル有りの場合、ファイル名。
     * 
     */
    private String _sfName = null;

    /**
     * Content type reported by the parser, exposed through getContType.
     */
    private String _contType = null;

    /**
     * コンストラクタ。<br>
     * リクエストをパラメータに取り自身にセットする。
     * 
     * @param req リクエスト
     */
    public MultipartServletRequest(HttpServletRequest req) {
        super(req);
        // Parsing runs here, after super(req), because setParameter reaches the wrapped request
        // through getRequest.
        setParameter();
    }

    /**
     * パラメータより指定されたキーに対応する値を返す。<br>
     * super.getParameterを上書きし、リクエストのgetParameterを呼ばず、 解析したパラメータを返す。
     * 
     * @param name キー
     * @return String 名称に対応する値
     */
    @Override
    public String getParameter(String name) {
        return _myParameter.get(name);
    }

    /**
     * パラメータより指定されたキーに対応する値（配列）を返す。<br>
     * super.getParameterValuesを上書きし、リクエストのgetParameterValuesを呼ばず、
     * 解析したパラメータを返す。
     * 
     * 
     * @param name キー
     * @return String[] 名称に対応する値
     */
    @Override
    public String[] getParameterValues(String name) {
        // 送られていない名前は null（HttpServletRequest と同じ）
        if (null == getParameter(name)) {
            return null;
        }
        // The array always has exactly one element, because the map holds one String per name;
        // repeated fields give only the value the parser stored.
        return new String[] { getParameter(name) };
    }

    /**
     * パラメータのキーの一覧を返す。<br>
     * super.getParameterNamesを上書きし、リクエストのgetParameterNamesを呼ばず、
     * 解析したパラメータを返す。
     * 
     * @return Enumeration パラメータのキー
     */
    @SuppressWarnings("unchecked")
    @Override
    public Enumeration<String> getParameterNames() {
        return _keyList.elements();
    }

    /**
     * パラメータを返す。super.getParameterMapを上書きし、リクエストのgetParameterMapを呼ばず、
     * 解析したパラメータを返す。
     * 
     */
    @Override
    public Map<String,String> getParameterMap() {
        return _myParameter;
    }

    /**
     * リクエストオブジェクトの内容を解析し、_myParameterにセットする。<br>
     * multipart/form-dataでない場合は、空のパラメータが_myParameterにセットされる。
     * 
     */
    private void setParameter() {
        // Every field below comes from this one parser instance, so the map, file bytes, file name
        // and content type all describe the same request.
        MultipartSetAttribute mas = new MultipartSetAttribute((HttpServletRequest) super
                .getRequest());
        _myParameter = mas.getParameter();
        _keyList.addAll(_myParameter.keySet());
        _savefl = mas.getSavefl();
        _sfName = mas.getSfName();
        _contType = mas.getCtntType();
    }

    /**
     * ファイル有りの場合、ファイル内容を取得する。
     * 
     * @return Returns the savefl.
     */
    public ByteArrayOutputStream getSavefl() {
        return _savefl;
    }

    /**
     * ファイル有りの場合、ファイル名を取得する。
     * 
     * @return Returns the sfName.
     */
    public String getSfName() {
        return _sfName;
    }

    /**
     * @return Returns the contType.
     */
    public String getContType() {
        return _contType;
    }
}
