/*
 * Builds a PicoContainer from a script named by a path and serves component lookups from it.
 * initialize must run before getComponent. It reads the file if it exists on disk, and otherwise
 * loads the same name as a classpath resource. It then builds the container under a new
 * DefaultPicoContainer parent and wraps any failure in IllegalStateException.
 */
package com.galdenor.hikyaku.containar;

import java.io.File;
import java.net.URL;

import org.picocontainer.DefaultPicoContainer;
import org.picocontainer.PicoContainer;
import org.picocontainer.script.ScriptedContainerBuilder;
import org.picocontainer.script.ScriptedContainerBuilderFactory;

//*************************************************************************
// TYPE BIND PICOCONTAINER
/**
 * <p />タイトル: Pico Containerによる組み込みの実現<br />
 */
public class DiPicoContainar implements DiContainer{

	private PicoContainer _pico=null;

	// ファイルが存在しなければクラスパス上のリソースとして読み込む。
	@Override
	public void initialize(String flnm){
		try {
			File inf = new File(flnm);
			ScriptedContainerBuilderFactory scbf;
			if (inf.exists()){
				scbf = new ScriptedContainerBuilderFactory(inf);
			} else {
				URL url = this.getClass().getClassLoader().getResource(flnm);
				scbf = new ScriptedContainerBuilderFactory(url);
			}
			ScriptedContainerBuilder bldr= scbf.getContainerBuilder();
			PicoContainer parent = new DefaultPicoContainer();
			_pico =  bldr.buildContainer(parent, "SOME_SCOPE", true);

		} catch (Exception xe){
			// 読み込めない原因を呼び出し元に返す
			xe.printStackTrace();
			throw new IllegalStateException(xe);
		}
	}

	@Override
	public final Object getComponent(Object key)  throws Exception {
		// Rejects lookups made before any successful initialize, when the container is still null.
		if (_pico == null) throw new IllegalStateException("Contorol information not Found!!!");
		return _pico.getComponent(key);
	}
	
}
