package com.galdenor.hikyaku.containar;

import java.util.HashMap;
import java.util.Map;

//*************************************************************************
// TYPE DiFactory

/**
 * <p />タイトル: 組み込みコンポーネントの取得用クラス。<br />
 * システム識別子ごとにDIコンテナを保持する。<br />
 */

public final class DiFactory {

	//**** Class Variables ****
	private static DiFactory _my_obj=new DiFactory();

	//**** instance variable ****
  private Map<String,DiContainer> _diObj=new HashMap<String,DiContainer>();

	//**** Constructor ****
  private DiFactory() {
		super();
	}

	//**** class method ****
  public static DiFactory getInstance(){
  	return _my_obj;
  }

	//**** instance method ****
  /**
   * 組み込み情報の設定。初めて組み込み情報を設定する場合のみ新規にメモリ上に生成。
   * @param cls クラス名
   * @param file 組み込み情報
   * @param sysId システム識別子
   */
  public void setContainar(String cls,String file,String sysId){
  	// Only an absent or null entry triggers creation, so a container whose creation failed is
  	// tried again on the next call.
  	if (_diObj.get(sysId) == null) reSetContainer(cls,file,sysId);
	}

  /**
   * 組み込み情報の再設定。設定済みの場合でも組み込み情報を再設定する。
   * @param cls クラス名
   * @param file 組み込み情報
   * @param sysId システム識別子
   */
  public void reSetContainer(String cls,String file,String sysId){
    DiContainer dt=null;

    // An empty or null class name selects the Pico-based default container.
    if (cls == null || cls.length() == 0){
      dt=getDefault(file);
    } else {
      dt=getContainarCls(cls,file);
    }
    // A null from getContainarCls is stored as well, and getContainer then reports that identifier
    // as not found.
    _diObj.put(sysId,dt);
  }

  /**
   * システム識別子に対応するDIコンテナの取得。
   * @param sysId システム識別子
   * @return システム識別子に対応するDIコンテナ
   */
  public DiContainer getContainer(String sysId) throws ClassNotFoundException {
  	DiContainer ret=_diObj.get(sysId);
  	if (ret == null){
  		throw new ClassNotFoundException("Type  data not found. id is " + sysId);
  	}
  	return ret;
  }

	// クラス名の指定がない場合はPico Containerを使用する。
	private DiContainer getDefault(String flnm) {
		DiContainer diCont = new DiPicoContainar();
		diCont.initialize(flnm);
		return diCont;
	}
	// 指定クラスを生成する。DiContainerでない場合や生成失敗時はnull。
	private DiContainer getContainarCls(String cls,String file){
		try {
		  // The class needs a public no-argument constructor; any failure is printed and yields
		  // null instead of an exception.
		  Object obj=Class.forName(cls).newInstance();
			if (!(obj instanceof DiContainer)) return null;
			DiContainer diCont = (DiContainer)obj;
			diCont.initialize(file);
			return diCont;
		} catch (Exception xe){
			xe.printStackTrace();
		}
		return null;
	}

}
