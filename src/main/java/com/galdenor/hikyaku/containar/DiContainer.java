package com.galdenor.hikyaku.containar;

//*************************************************************************
// TYPE CONTAINER

/**
 * <p />タイトル: Dependency－Injectionコンテナインタフェース<br />
 */
public interface DiContainer {

	/**
	 *コンポーネントの組み込みの制御情報が記載されたファイルの読み込み。
	 * @param file ファイル名
	 */
	void initialize(String file);
	/**
	 * 入力されたキーに対応する組み込みコンポーネントを返す。
	 * @param cls コンポーネントのキー
	 * @return cls相当の組み込みデータ
	 */
	Object getComponent(Object cls) throws Exception;

}
