/*
 * Holds a pair of classes and a two-way table between the numbered item positions of each, so a
 * subclass can pair two data objects and translate positions between them. A subclass registers
 * the classes with setClass and the position pairs with addMapping. Callers can then create the
 * counterpart of either class, directly or through the DI container of a system id. They can also
 * ask for the positions of an object's class, or for the matching position on the other side.
 */
package com.galdenor.hikyaku.dataobject;

import com.galdenor.hikyaku.containar.DiContainer;
import com.galdenor.hikyaku.containar.DiFactory;

import java.lang.instrument.IllegalClassFormatException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class DtoMapping {

  //**** instance variable ****
	private Class<?> _cls1=null;
	private Class<?> _cls2=null;

	private Map<Integer,Integer> _dtmap1=new HashMap<Integer,Integer>();
	private Map<Integer,Integer> _dtmap2=new HashMap<Integer,Integer>();

  //**** constructor ****
  public DtoMapping() {
  	super();
  }

  //**** public method ****

  protected final void setClass(String cls1,String cls2){
		_cls1=cnvClass(cls1);
    _cls2=cnvClass(cls2);
  }
  private Class<?> cnvClass(String nm){
  	try {
  		return Class.forName(nm);
  	} catch (ClassNotFoundException xe){
  		xe.printStackTrace();
  		return null;
  	}
  }

  protected final void setClass(Class<?> cls1,Class<?> cls2){
		_cls1=cls1;
		_cls2=cls2;
  }

  // 双方向の対応を登録する。
  protected final void addMapping(int pos1,int pos2){
  	// Both directions are stored so that positions from either class resolve directly.
  	_dtmap1.put(pos1,pos2);
  	_dtmap2.put(pos2,pos1);

  }

  public final Object createCorrespondingClass(Class<?> cls) throws Exception {
  	if (cls == null) throw new IllegalArgumentException("class is null!");
  	checkClass();

  	// Passing the first class creates an instance of the second, and passing the second creates an
  	// instance of the first.
  	if (cls.equals(_cls1)){
  		return _cls2.newInstance();
  	} else if (cls.equals(_cls2)){
  		return _cls1.newInstance();
  	} else {
  		throw new IllegalArgumentException(cls.getName() + " is not setting class!!");
  	}
  }
	public final Object createCorrespondingClass(String sysId,Class<?> cls) throws Exception {
		if (cls == null) throw new IllegalArgumentException("class is null!");
		checkClass();
		
		DiContainer di = DiFactory.getInstance().getContainer(sysId);
  	
  	if (cls.equals(_cls1)){
  		return di.getComponent(_cls2);
  	} else if (cls.equals(_cls2)){
  		return di.getComponent(_cls1);
  	} else {
  		throw new IllegalArgumentException(cls.getName() + " is not setting class!!");
  	}
	}

  public final void checkClass() throws IllegalClassFormatException {
  	if (_cls1 == null) throw new IllegalClassFormatException("class1 is null!");
  	if (_cls2 == null) throw new IllegalClassFormatException("class2 is null!");

  	// Both classes must share the same direct superclass, or neither creation method proceeds.
  	if (!_cls1.getSuperclass().equals(_cls2.getSuperclass())){
  		throw new IllegalClassFormatException("class1.superclass is " + _cls1.getSuperclass().getName()
  			+ ", class2.superclass is " + _cls2.getSuperclass().getName());
  	}
  }
  
  public final Set<Integer> getItemNoList(Object cls) throws IllegalArgumentException {
  	return getMapping(cls).keySet();
  }
  private Map<Integer,Integer> getMapping(Object cls) throws IllegalArgumentException {
  	// Matches the object's exact runtime class, so an instance of a subclass of either registered
  	// class is rejected.
  	if (cls.getClass().equals(_cls1)){
  		return _dtmap1;
  	} else if (cls.getClass().equals(_cls2)){
  		return _dtmap2;
  	} else {
  		throw new IllegalArgumentException(cls.getClass().getName() + " is not setting class!!");
  	}
  }
  
  public final int getCorrespondingPos(Object cls,int pos){
  	return getMapping(cls).get(pos);
  }
}
