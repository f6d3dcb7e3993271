/*
 * Loads one process-wide set of log settings for AppLogOutSingleImpl from AppLogOut.properties. It
 * looks on the class path first and then for a file relative to the working directory, and fills
 * in defaults for missing keys. The single instance is built when the class loads, and its
 * constructor runs init, so the file is read once unless init is called again, which rebuilds the
 * Properties from scratch. LogOutPath is always rebuilt relative to the folder returned by
 * ServletUtils.whichFile("/").
 */
package com.galdenor.hikyaku.extension;

import com.galdenor.hikyaku.distribute.ServletUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;

/**
 * アプリケーションログの定義及び設定情報管理Common class<br>
 * ログ情報の管理を行う<br />
 * 各クラスから各種ログに関する情報を取り扱う。<br />
 *　<br />
 *  クラスパス上（無ければ作業ディレクトリ）に AppLogOut.properties を配置し、<br />
 * これらの情報を認識させる。
 * 
 */
public class AppLogSingleInfo {

	/**
	 * No leading slash, because ClassLoader resource names are given without one.
	 */
	private static final String FLNAME = "AppLogOut.properties";
	
	/**
	 * Created at class load, which runs init and so reads the properties before newInstance first
	 * returns.
	 */
	private static AppLogSingleInfo myObj = new AppLogSingleInfo();
	
	/**リソースから取得するPropertiesオブジェクト.*/
	private Properties property = null;
	
	/**
	 * Constructor
	 */
	private AppLogSingleInfo() {
		init();
	}
	
	/**
	 * Factory
	 */
	public static AppLogSingleInfo newInstance() {
		return myObj;
	}

	/**
	 * ログファイル名を返す。
	 * <br />ログファイル名を返す。（ログファイル名は
	 * 　【logName+yyyyMMddHHmmssSSS+.log】）
	 * 
	 * @return String
	 */
	public String getLogName() {
		return property.getProperty("LogOutName");
	}
	
	/**
	 * ログファイルを作成するパスを返す。
	 * <br />ログファイルを作成するパスを返す。
	 * 
	 * @return String
	 */
	public String getLogPath() {
		return property.getProperty("LogOutPath");
	}

	/**
	 * 1つのログファイルに何行書き込むかを返す。この行数に達した場合、ログファイルを<br />
	 * Closeし、別のログファイルに次の行を書き込む。
	 * 
	 * @return int
	 */
	public int getLogLine() {
		int mli = 0;
		try{
			mli = Integer.parseInt(property.getProperty("LogLineCount"));
		}catch(Exception e){
			// An unparsable or missing value becomes 1, then is raised to the floor of 100.
			mli = 1;
		}
		// Floor of 100 lines: "20" gives 100, while "5000" is kept.
		mli = Math.max(mli, 100);		//下限100行
		return mli;
	}

	/**
	 * どの情報のログを取得するかを指定する。
	 * <br /><br />【DEBUG、INFO、ERROR】のいずれか。
	 * <br />Debugを指定した場合、すべて取得する。
	 * <br />Infoを指定した場合、Debugは取得しない。
	 * <br />Errorを指定した場合、サーバーエラーはすべて取得する。
	 *  
	 * @return String
	 */
	public String getLogOutLevel() {
		return property.getProperty("LogOutLevel");
	}
	
	/**
	 * Servlet のログに直接追加するかどうかを確認する。
	 * <br /><br />「Yes」であれば追加する、「No」であれば追加しない。
	 *  
	 * @return String
	 */
	public String getSystemOut() {
		// Lower-cased so AppLogOutSingleImpl can test the first character against 'y'.
		return property.getProperty("SystemOut").toLowerCase();
	}

	/**
	 * 任意のキーを指定して、その値を返す。
	 *
	 * @param argName キー名。
	 * @return String
	 */
	public String getPropertyByName(String argName) {
	    return property.getProperty(argName);
	}
	
	/**
	 * AppLogOut.properties の内容を取り込む。<br />
	 * <br />これがない場合は、初期値が使用される。
	 * <br />&nbsp;
	 */
	public void init(){
		getProperties();
	}
	
	private void getProperties(){
		property = new Properties();
		//属性ファイルを取り込む
		InputStream is = this.getClass().getClassLoader().getResourceAsStream(FLNAME);
		File fl = null;
		try{
			// No class path resource was found, so the same name is opened relative to the working
			// directory.
			if(is == null){
				fl = new File(FLNAME);
				is = new FileInputStream(fl.getAbsolutePath());
			}
	        property.load(is);
	        is.close();
		}catch(FileNotFoundException ffe){
			// Reached when neither location has the file. Defaults below apply to every key.
			System.out.println("指定された properties File [" + fl.getAbsolutePath() + "] が存在しません。初期値が使用されます。");
		}catch(Exception fex){
			System.out.println("properties Fileの取得に失敗しました。\n" + fex.getMessage() + "\n初期値が使用されます。");			
		}

		//基本ディレクトリに入れる。
		String bpath = ServletUtils.whichFile("/");
		String lpath = property.getProperty("LogOutPath");
		
		// A missing or empty LogOutPath puts logs directly in the base folder.
		if(lpath == null || lpath.length() == 0){
			property.setProperty("LogOutPath", bpath);
		}else{
			StringBuilder ps = new StringBuilder();
			ps.append(bpath);
			if (lpath.length() > 0 && lpath.charAt(0) == File.separatorChar) {
				// A leading separator is removed so the value is appended under the base folder:
				// "/logs" becomes "logs".
				lpath = lpath.substring(1);
			}
			ps.append(lpath);
			
			// A trailing separator is added when missing, so base B with "/logs" gives B +
			// "logs/". A value of just "/" becomes empty and leaves B unchanged.
			if (lpath.length() > 0 && lpath.charAt(lpath.length() - 1) != File.separatorChar) {
				ps.append(File.separator);
			}
			
			property.setProperty("LogOutPath", ps.toString());
		}
		
		// Defaults for the other keys are ApplicationLog, 5000 lines, level debug and console echo
		// Yes.
		if(property.getProperty("LogOutName") == null){
			property.setProperty("LogOutName", "ApplicationLog");			
		}

		if(property.getProperty("LogLineCount") == null){
			property.setProperty("LogLineCount", "5000");			
		}

		if(property.getProperty("LogOutLevel") == null){
			property.setProperty("LogOutLevel", "debug");			
		}

		if(property.getProperty("SystemOut") == null){
			property.setProperty("SystemOut", "Yes");			
		}
	}
}
