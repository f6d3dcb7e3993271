/*
 * Maps names used in JSP pages to field identifiers of a data object, with lookups in both
 * directions.
 */
package com.galdenor.hikyaku.dataobject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class JspItemsMapping implements Iterable<String>{

  protected Map<String,Integer> _items=new HashMap<String,Integer>();
  
  //**** public method ****
  public final void addItem(String jspnm,int pos){
  	// A repeated name replaces its earlier identifier, while several names may share one
  	// identifier.
  	_items.put(jspnm,pos);
  }
  
  @Override
  public final Iterator<String> iterator(){
  	return _items.keySet().iterator();
  }
  
  public final Integer getDtoNo(String fld){
  	return _items.get(fld);
  }
  // 識別子に対応する項目名を探す。見つからなければnull。
  public final String getFldNm(int pos){
  	Set<Map.Entry<String,Integer>> ment = _items.entrySet();
  	String ret=null;
  	for (Map.Entry<String,Integer> kvdt : ment){
  		// The Integer is unboxed, so values compare numerically; when several names share pos, the
  		// first one the hash map iterates to is returned.
  		if (kvdt.getValue() != pos) continue;
  		ret=kvdt.getKey();
  		break;
  	}
  	return ret;
  }
  public final boolean contains(String fld){
  	return _items.containsKey(fld);
  }
  public final boolean containsValue(Integer pos){
  	return _items.containsValue(pos);
  }
  public final boolean isEmpty(){
  	return _items.isEmpty();
  }
}
