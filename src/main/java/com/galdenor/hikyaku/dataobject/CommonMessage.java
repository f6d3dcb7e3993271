/*
 * Carries one exchange between a client and the system: request values keyed by name, a response
 * map plus a list of response rows, collected messages, an error status, and context such as the
 * character code, session and a free work buffer. Request values are joined into single strings by
 * setReq and split back by getReqValus. The JSP variants pass values through TextUtil.cnvJsp with
 * the stored character code. Iterating the object walks the response rows, and the to...String
 * methods render the state as text for logs.
 */
package com.galdenor.hikyaku.dataobject;

import com.galdenor.hikyaku.util.ComUtils;
import com.galdenor.hikyaku.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

//*************************************************************************
// TYPE CommonMessage

/**
 * <p />タイトル: クライアントーシステム間の情報授受を仲介するオブジェクト<br />
 * 説明: <br />
 * 取扱う情報は以下の3種類::<br />
 *  ・入力(Request)<br />
 *   Map<String,String>で取扱われる。<br />
 *   クライアントが入力した情報。<br />
 *  ・出力(Response)<br />
 * 　List<Map<String,String>>，Map<String,String>に格納して取扱われる<br />
 *   処理結果として画面表示へ出力される情報。<br />
 *  ・制御情報　<br />
 *   メッセージ、エラー状態、システム識別子、文字コード等。<br />
 */

public class CommonMessage implements Iterable<Map<String,String>>{
	//**** class constant ****
	public static enum STATUS {NORMAL,CAUTION,WARNING,ERROR};

  //**** instance variable ****
  private STATUS _errorStatus;
  /**
   * The getters below hand out these live collections and the setters replace them by reference,
   * so changes made through a returned list or map are seen by this object.
   */
  private List<String> _messages = new ArrayList<String>();
  private Map<String,String> _httpReq = new HashMap<String,String>();
  private Map<String,String> _resMessage = new HashMap<String,String>();
  private List<Map<String,String>> _resList = new ArrayList<Map<String,String>>();
	private Object _workBuff = null;
	private HttpSession _session = null;

	/**
	 * These start null; _charCd is read by addMessage, setReq and the JSP getters, so set it
	 * before filling the object.
	 */
	private String _sysId;
  private String _charCd;
  private String _appRoot;

  //**** pubic method ****
  public final STATUS getErrorStatus() {
		return _errorStatus;
	}
  public final void setErrorStatus(STATUS errorStI) {
		this._errorStatus = errorStI;
	}
	public final HttpSession getSession() {
		return _session;
	}
	public final void setSession(HttpSession session) {
		this._session = session;
	}
	public final List<String> getMessages() {
		return _messages;
	}
	public final void setMessages(List<String> messages) {
		this._messages = messages;
	}
	public final Map<String, String> getHttpReq() {
		return _httpReq;
	}
	public final void setHttpReq(Map<String, String> httpReq) {
		this._httpReq = httpReq;
	}
	public final Map<String, String> getResMessage() {
		return _resMessage;
	}
	public final void setResMessage(Map<String, String> resMessage) {
		this._resMessage = resMessage;
	}
	public final List<Map<String, String>> getResList() {
		return _resList;
	}
	public final void setResList(List<Map<String, String>> argList) {
		this._resList = argList;
	}
	public final String getSysId() {
		return _sysId;
	}
	public final void setSysId(String new_sysId) {
		this._sysId = new_sysId;
	}
	public final String getCharCd() {
		return _charCd;
	}
	public final void setCharCd(String charCd) {
		this._charCd = charCd;
	}
	public final Object getWorkBuff() {
		return _workBuff;
	}
	public final void setWorkBuff(Object workBuff) {
		this._workBuff = workBuff;
	}
	public final String getAppRoot() {
		return _appRoot;
	}
	public final void setAppRoot(String appRoot) {
		this._appRoot = appRoot;
	}

	/* 以下、処理用のメソッド類 */
	public void addMessage(String msg){
  	_messages.add(TextUtil.cnvJsp(msg,_charCd));
  }
  public final Iterator<String> msgIterator(){
  	return _messages.iterator();
  }

  // 複数の値はタブ区切りで1つの文字列として保持する。
  public void setReq(String key,String[] vals){
  	// Each value is converted with ComUtils.sun2win and followed by a tab, then the final tab is
  	// cut; for {"a","","b"} the stored string is "a\t\tb", and an empty array stores "".
  	StringBuilder val=new StringBuilder();
    for (int i=0;i<vals.length;i++){
    	val.append(ComUtils.sun2win(vals[i],_charCd));
    	val.append("\t");
    }
    if (val.length()>0)val.setLength(val.length()-1);
    _httpReq.put(key,val.toString());
  }
  public String[] getReqValus(String key){
  	String rval=getReq(key);
  	if (rval == null) return null;
  	// The limit -1 keeps trailing empty fields, so "a\t" splits back to {"a",""}; a stored ""
  	// gives a one-element array, and a value that itself held a tab comes back as two elements.
  	return rval.split("\t", -1);
  }
  public String getReq(String key){
  	return _httpReq.get(key);
  }
  public String getReqStr(String key){
  	String ret=getReq(key);
  	// Missing keys become "", so getReq4JSP never hands null to the converter.
  	if (ret == null) ret="";
  	return ret;
  }
  public String getReq4JSP(String key){
  	return TextUtil.cnvJsp(getReqStr(key),_charCd);
  }
  public final Set<String> getReqKeys(){
  	return _httpReq.keySet();
  }

  public void setResMsg(String key,String val){
  	_resMessage.put(key,val);
  }
  public String getResMsg(String key){
  	return _resMessage.get(key);
  }
  public String getResMsg4JSP(String key){
  	return TextUtil.cnvJsp(getResMsg(key),_charCd);
  }
  public final Set<String> getResMsgKeys(){
  	return _resMessage.keySet();
  }

  public void addResList(Map<String,String> obj) {
  	_resList.add(obj);
  }

  @Override
  public final ListIterator<Map<String,String>> iterator(){
  	// Iteration covers the response rows only, as a ListIterator on the live list, so set or
  	// remove through it changes _resList.
  	return _resList.listIterator();
  }
  public final int resSize(){
  	return _resList.size();
  }

  public String toErrorString() {
  	StringBuilder sb=new StringBuilder();
  	sb.append("\nPlugin Id is ");
  	sb.append(_sysId);
  	sb.append("\nCharacter Encode is ");
  	sb.append(_charCd);
  	sb.append("\nError Status is ");
  	// The status is printed as its enum name, or as null when it was never set.
  	sb.append(_errorStatus);
  	sb.append(".\n==== Message Value ==== \n");
  	for (String element : _messages){
  		sb.append(element);
  		sb.append("\n");
  	}
  	sb.append("===== End Message Value ====\n");
  	return sb.toString();
  }

  public String toRequestString() {
  	StringBuilder sb=new StringBuilder();
  	sb.append("\n=== Request Map Value === \n");
  	for (String element : _httpReq.keySet()){
  		sb.append(element);
  		sb.append(" = '");
  		// Values are shown through getReq4JSP, so the log holds the converted text rather than the
  		// raw stored string.
  		sb.append(getReq4JSP(element));
  		sb.append("'\n");
    }
    sb.append("===== End Map Value =====\n");
    return sb.toString();
  }

  public String toResponseString() {
  	StringBuilder sb=new StringBuilder();
  	sb.append("\n=== Response Map Value === \n");
  	for (String element : _resMessage.keySet()){
  		sb.append(element);
  		sb.append(" = '");
  		sb.append(_resMessage.get(element));
  		sb.append("'\n");
    }
    sb.append("=== Response List Value === \n");
  	for (Map<String,String> val : _resList){
  		// Each row is rendered with the map's own toString.
  		sb.append(val);
  		sb.append("\n");
    }
    sb.append("=== End Response Value ====\n");
    sb.append("WorkBuffer = '");
    if (_workBuff != null)sb.append(_workBuff.toString());
    sb.append("'\n");
    return sb.toString();
  }
}
