package com.galdenor.hikyaku.dataobject;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Base for data objects whose fields are described by public int constants: at construction it
 * reflects over the class to build a number-to-name table and a name-to-number index. Values are
 * stored per field identifier, and the presence of an identifier in the value map marks it as
 * requested. So setRequestItem, setItemValue and setAllRequest all mark fields, while clearRequest
 * drops both the mark and the value. Common table columns are kept apart in their own map keyed by
 * COMMFLD.
 */
public abstract class DetailItemsBase implements DetailItemsInterface {

  /**
   * When left null, isKeyFld is false for every identifier and getKeyFlds returns null.
   */
  protected int[] pkeys=null;    // 主キーのフィールド識別子。子クラスにて設定。

  //**** instance variable ****
  private Map<Integer,String> _items=new HashMap<Integer,String>();
  private Map<Integer,String> _itemVal=new HashMap<Integer,String>();
  /**
   * Keys are upper-cased names, so the by-name methods ignore case; a field with a _FIELD alias is
   * reachable under both names.
   */
  private Map<String,Integer> _itemNo=new HashMap<String,Integer>();
  private Map<COMMFLD,String> _comtbl=new HashMap<COMMFLD,String>();

  private String _group=null;
  private String _constCond="";
  private String _sysId=null;
	private boolean _notFound=false;

//**** constructor ****
  public DetailItemsBase() {
    super();
    init();
  }

  //**** private method ****
  // 公開int項目をフィールド識別子として登録し、
  // 「項目名_FIELD」の公開String項目があればその値をフィールド名とする。
  private void init() {
		// getFields includes inherited public fields. The values are read inside the base
		// constructor, before a subclass's own instance initializers run, so only values already
		// set then, such as static constants, are seen.
		Field[] flds=getClass().getFields();
		for (Field fld: flds){
			if (!fld.getType().getName().equals("int")) continue;
			try {
				int p=fld.getInt(this);
				// If two int fields share a value, the first one returned by getFields keeps the
				// identifier and the other is ignored.
				if (!_items.containsKey(p)){
					 _itemNo.put(fld.getName().toUpperCase(),p);
					 _items.put(p,fld.getName());
				}
			} catch (Exception e){}
		}
		for (Field fld: flds){
			if (!fld.getType().getName().endsWith("String")) continue;
			StringBuilder nm = new StringBuilder(fld.getName());
			if (!nm.toString().toUpperCase().endsWith("_FIELD")) continue;
			// Example: int CODE=1 with String CODE_FIELD="ITEM_CD" gives _items {1:"ITEM_CD"} and
			// _itemNo {"CODE":1,"ITEM_CD":1}; the 6 removed characters are the _FIELD suffix.
			nm.setLength(nm.length()-6);
			String nmu=nm.toString().toUpperCase();
			if (_itemNo.containsKey(nmu)){
				try {
					String fldnm=(String)fld.get(this);
					_items.put(_itemNo.get(nmu),fldnm);
					_itemNo.put(fldnm.toUpperCase(),_itemNo.get(nmu));
			  } catch (Exception e){}
			}
		}
	}

  //**** public method ****
  public final void setRequestItem(int item) throws IllegalArgumentException {
    checkParam(item);
    // An item already requested keeps its current value instead of being reset to "".
    if (_itemVal.containsKey(item)) return;
    _itemVal.put(item,"");
  }

  private final void checkParam(int no) throws IllegalArgumentException {
    if (!_items.containsKey(no)){
      throw new IllegalArgumentException("itemNo is " + no);
    }
  }

  public final int getItemCount() {
  	return _items.size();
  }
  public Collection<String> getFieldNameList(){
  	return _items.values();
  }
  public Set<Integer> getItemNoList(){
    return _items.keySet();
  }

  public final boolean isRequestItem(int no) {
    return _itemVal.containsKey(no);
  }

  public boolean isKeyFld(int no){
    if (pkeys == null) return false;
    for (int kint : pkeys){
      if (kint == no) return true;
    }
    return false;
  }

  public final void clearRequest(int item) throws IllegalArgumentException {
    _itemVal.remove(item);
  }
  public final void setAllRequest() {
    for (int i : _items.keySet()){
    	if (_itemVal.containsKey(i)) continue;
    	_itemVal.put(i,"");
    }
  }

  public final void setItemValue(int item,String val) throws IllegalArgumentException {
    checkParam(item);
    _itemVal.put(item,val);
  }
  public final void setFldValue(String fld,String val){
    String fldu = fld.toUpperCase();
    // Unknown names are ignored silently, unlike setItemValue, which throws for an unknown
    // identifier.
    if (_itemNo.containsKey(fldu)){
    	_itemVal.put(_itemNo.get(fldu),val);
    }
  }

  public final String getItemValue(int item) throws IllegalArgumentException {
    checkParam(item);
    String ret=_itemVal.get(item);
    if (ret == null) ret="";
    return ret;
  }
  public String getFldValue(String fld){
    String fldu = fld.toUpperCase();
    if (!_itemNo.containsKey(fldu)) return "";
    // Unknown names give "", but a known field with no stored value gives null, unlike
    // getItemValue, which turns that into "".
    return _itemVal.get(_itemNo.get(fldu));
  }
  public final boolean isNotFound(){
  	return _notFound;
  }
  public final void setNotFound(){
  	_notFound=true;
  }
  public final void clearNotFound(){
  	_notFound=false;
  }

	// 削除フラグは使用中・削除以外の値を削除として扱う。
	public final void setCommFld(COMMFLD fld,String val){
		if (fld == COMMFLD.DEL){
			// A null, or any text other than "0" and "1", is stored as "1", so "X" becomes "1";
			// other common fields are stored unchanged.
			if (!USE_FLG.USE.getVal().equals(val) && !USE_FLG.DEL.getVal().equals(val)){
				val=USE_FLG.DEL.getVal();
			}
		}
		_comtbl.put(fld,val);
	}
	public final String getCommFld(COMMFLD fld){
		String val=_comtbl.get(fld);
		if (val == null) val="";
		return val;
	}


  public final String getField(int pos){
    return _items.get(pos);
  }

	public final int[] getKeyFlds(){
		return pkeys;
	}

  public final String getSysId(){
    return _sysId;
  }
  public final void setSysId(String sysId){
    _sysId = sysId;
  }

  public final String getConstCond(){
    return _constCond;
  }
  public final void setConstCond(String constCond){
    _constCond = constCond;
  }
  public final String getGroup(){
    return _group;
  }

  public final void setGroup(String group){
    _group = group;
  }

  public String toString() {
    StringBuilder sb=new StringBuilder();
    sb.append(getClass().getName());
    sb.append("\n----- set Items -----\n");
    sb.append(_items.toString());
    sb.append(_itemVal.toString());
    sb.append("\n----- common fields -----\n");
    sb.append(_comtbl.toString());
    sb.append("\n----- expansion fields -----");
    sb.append("\n  group : ");
    sb.append(_group);
    sb.append("\n  sysId : ");
    sb.append(_sysId);
    sb.append("\n  Cond  : ");
    sb.append(_constCond);
    sb.append("\n  notFound : ");
    sb.append(_notFound);
    return sb.toString();
  }
}
