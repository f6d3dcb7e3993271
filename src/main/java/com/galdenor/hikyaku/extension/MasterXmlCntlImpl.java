package com.galdenor.hikyaku.extension;

import com.galdenor.hikyaku.distribute.ControlXml;
import com.galdenor.hikyaku.util.XPathUtil;
import com.galdenor.hikyaku.util.XmlUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * マスタXmlファイルコントロールImpl.<br>
 * マスタXmlファイルのコントロール部分の実装<br />
 * 各顧客単位で異なる内容及びXmlの構造を<br />
 * MasterXmlcontrolをimplementsすることで<br />
 * 対応させる。<br />
 * 
 */
public class MasterXmlCntlImpl implements MasterXmlControl {
	
	/**
	 * MessageFormat templates: {0} is the item, {1} the code, and '' yields one quote. "Branch"
	 * gives "Branchs/Branch/BranchCode", so the group element must be the item name plus "s" and a
	 * direct child of the root.
	 */
	private static final String XPTCD = "{0}s/{0}/{0}Code";
	/**
	 * With code "300" this gives "Branchs/Branch[BranchCode='300']/BranchName".
	 */
	private static final String XPTNM = "{0}s/{0}[{0}Code=''{1}'']/{0}Name";
	private static final String XPTAL = "{0}s/{0}[{0}Code=''{1}'']";	
	
	private Document _mstXml = null;
	private Element _mstElm = null;

	/**
	 * Constructor
	 * @param sysId Client番号
	 */
	public MasterXmlCntlImpl(String sysId){
		init(sysId);
	}
	
	/**
	 * マスタ定数ファイルの定義を取得する。<br />
	 * 定数部分のファイル及び、引数item部分までのXPathを指定。
	 *   返されるものはText要素。例ではその親。
	 * <br />
	 * 
	 * Example）<br />
	 * XmlControl.xml に、・・・<br />
	 * <br />
	 * 《Xml》<br />
	 * 	<Const>client_const.xml</Const><br />
	 * <br />
	 * 《clinet_const.xml》<br />
	 * ・・・XXX・・・<br />
	 * 	&lt;Systems&gt;<br />
	 * 　　　	&lt;System&gt;<br />
	 * 　　 　　	&lt;DocCode&gt;OOO&lt;/DocCode&gt;<br />
	 * 　　　		&lt;DocCodeName&gt;銀行取引依頼書&lt;/DocCodeName&gt;<br />
	 * 　　　	&lt;/System&gt;<br />
	 * 　　	&lt;/Systems&gt;<br />
	 * 
	 * @see MasterXmlControl#getConstant(java.lang.String)
	 * 
	 * @param constTag XPath
	 * @return String
	 * @exception IllegalArgumentException 問題を表す
	 * @exception IllegalStateException マスタが登録されていない。
	 */
	public final String getConstant(String constTag)
	throws IllegalStateException, IllegalArgumentException{
		// The path is evaluated from the root element of the master file.
		return XPathUtil.getValueWithPath(_mstElm, constTag);
	}
	
	/**
	 * マスタXmlファイルの定義の内容を取得する。<br />
	 * マスタXmlファイルの定義部分のファイル及び、引数item部分までの<br />
	 * XPathを指定。括弧以下の内容も渡される。（XmlControl.xml 参照）<br />
	 * 
	 * Example）<br />
	 * 《XmlControl.xmlに指定部分》<br />
	 *  &lt;MasterXml&gt;client_master.xml&lt;/MasterXml&gt;<br />
	 * <br />
	 * 《client_master.xml》<br />
	 * <br />
	 * &lt;Masters&gt;<br />
	 *  &nbsp;&nbsp;&lt;Branches&gt;<br />
	 *  &nbsp;&nbsp;&nbsp;&nbsp;&lt;Branch&gt;<br />
	 *  &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;BranchCode&gt;300&lt;/BranchCode&gt;<br />
	 *  &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;BranchName&gt;本社&lt;/BranchName&gt;<br />
	 *  &nbsp;&nbsp;&nbsp;&nbsp;&lt;/Branch&gt;<br />
	 *  &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;Branch&gt;<br />
	 *  &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;BranchCode&gt;401&lt;/BranchCode&gt;<br />
	 *  &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;BranchName&gt;本社ビル&lt;/BranchName&gt;<br />
	 *  &nbsp;&nbsp;&nbsp;&nbsp;&lt;/Branch&gt;<br />
	 *  &nbsp;&nbsp;&nbsp;&lt;/Branches&gt;<br />
     * &lt;/Masters&gt;<br />
     * <br />
	 * このときの引数パターン<br />
	 *  _mac.getItemsList("Branch"); → 文字列 {...{300、本社}.{&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;401、本社ビル}、...}<br />
	 *　（配列の並びは、&lt;BranchCode&gt;&lt;Name&gt;）<br />
	 * 
	 * @see MasterXmlControl#getItemsList(java.lang.String)
	 * 
	 * @param item Item名（タグ名）
	 * @return マスター内のCode及びName
	 * @exception IllegalArgumentException 問題を表す
	 * @exception IllegalStateException マスタが登録されていない。
	 */
	public final List<String[]> getItemsList(String item)
	throws IllegalStateException, IllegalArgumentException{
		docCheck();
		List<String[]> ret = new ArrayList<String[]>();

		//Ｘpathでコードのあるノード
		NodeList ndcds = getCdNodes(item);

		// One pair per code node, in document order: [0] is the code and [1] its name, or "" when
		// there is none.
		for(int i = 0; i <  ndcds.getLength(); i++){
			Node cdnd = ndcds.item(i);
			String[] val = new String[2];
			val[0] = cdnd.getTextContent();
			// The name is looked up again by code, so if a code repeats, each pair gets the first
			// entry's name.
			val[1] = getNameText(item, val[0]);

			ret.add(val);
		}
		
		return ret;
	}
	
	//コードのノードをXPathで取得する。
	private NodeList getCdNodes(String item) throws IllegalArgumentException{
		Object[] prm = {item};
		XPath xp = XPathFactory.newInstance().newXPath();

		try{
			return (NodeList)xp.evaluate(MessageFormat.format(XPTCD, prm), _mstElm, XPathConstants.NODESET); 
		}catch(XPathExpressionException xee){
			throw new IllegalArgumentException(xee);
		}
	}
	
	private String getNameText(String item, String cd){
		Object[] prm = {item, cd};
		XPath xp = XPathFactory.newInstance().newXPath();

		try{
			// A node set read as a string is the first match's text, or "" when nothing matches.
			return xp.evaluate(MessageFormat.format(XPTNM, prm), _mstElm); 
		}catch(XPathExpressionException xee){
			// Errors, e.g. a code holding a quote, give "" so one bad entry does not stop the
			// list.
			xee.printStackTrace();
			return "";
		}
	}

	/**
	 * マスタXmlファイルの定義の内容を取得する。<br />
	 * マスタXmlファイルの定義部分のファイル及び、引数item部分までの<br />
	 * XPathを指定。括弧以下の内容も渡される。（XmlControl.xml 参照）<br />
	 * 
	 * Example）<br />
	 * 《XmlControl.xmlに指定部分》<br />
	 *  &lt;MasterXml&gt;client_master.xml&lt;/MasterXml&gt;<br />
	 * <br />
	 * 《client_master.xml》<br />
	 * &lt;Masters&gt;<br />
	 * &nbsp;&nbsp;&lt;Branches&gt;<br />
	 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;Branch&gt;<br />
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;BranchCode&gt;300&lt;/BranchCode&gt;<br />
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;BranchName&gt;本社&lt;/BranchName&gt;<br />
	 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;/Branch&gt;<br />
	 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;Branch&gt;<br />
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;BranchCode&gt;401&lt;/BranchCode&gt;<br />
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;BranchName&gt;本社ビル&lt;/BranchName&gt;<br />
	 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;/Branch&gt;<br />
	 * &nbsp;&nbsp;&nbsp;&lt;/Branches&gt;<br />
	 * &lt;/Masters&gt;<br />
	 * <br />
	 * このときの引数パターン<br />
	 *  _mac.getItemValue("Branch", "300")<br />
	 * →　＜タグ【BranchCode】、文字列「 300）」＞、＜タグ【BranchName】、文字列「本社」＞<br />
	 * <br />
	 * 
	 * @see MasterXmlControl#getItemValue(java.lang.String, java.lang.String)
	 * 
	 * @param item Item名（タグ名）
	 * @param code Itemの属するコード（単独のコード）
	 * @return マスター内のCode及びName
	 * @exception IllegalArgumentException 問題を表す
	 * @exception IllegalStateException マスタが登録されていない。
	 */
	public final Map<String, String> getItemValue(String item, String code)
	throws IllegalStateException, IllegalArgumentException{
		docCheck();
		
		Object[] prm = {item, code};
		XPath xp = XPathFactory.newInstance().newXPath();
		
		try{
			// Only the first item element with the matching code is used.
			Node elm = (Node)xp.evaluate(MessageFormat.format(XPTAL, prm), _mstElm, XPathConstants.NODE);
			// コードがマスタにない場合は空のMapを返す
			if(elm == null){
				return new HashMap<String, String>();
			}
			return setItemsValue(elm);
		}catch(XPathExpressionException xee){
			// A path that cannot be built, e.g. an item or code that breaks the expression, is
			// raised as IllegalArgumentException.
			throw new IllegalArgumentException(xee);
		}
	}
	
	/**
	 * マスタXmlファイルの項目単位での値を取得する。<br />
	 * マスタXmlファイルの定義部分のファイル及び、引数item部分までの<br />
	 * XPathを指定。括弧以下の内容も渡される。（XmlControl.xml 参照）<br />
	 * 
	 * Example）<br />
	 * 《XmlControl.xmlに指定部分》<br />
	 *  &lt;MasterXml&gt;client_master.xml&lt;/MasterXml&gt;<br />
	 * <br />
	 * 《client_master.xml》<br />
	 * <br />
	 * &lt;Masters&gt;<br />
	 *  &nbsp;&nbsp;&lt;Branches&gt;<br />
	 *  &nbsp;&nbsp;&nbsp;&nbsp;&lt;Branch&gt;<br />
	 *  &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;BranchCode&gt;300&lt;/BranchCode&gt;<br />
	 *  &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;BranchName&gt;本社&lt;/BranchName&gt;<br />
	 *  &nbsp;&nbsp;&nbsp;&nbsp;&lt;/Branch&gt;<br />
	 *  &nbsp;&nbsp;&nbsp;&nbsp;&lt;Branch&gt;<br />
	 *  &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;BranchCode&gt;401&lt;/BranchCode&gt;<br />
	 *  &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;BranchName&gt;本社ビル&lt;/BranchName&gt;<br />
	 *  &nbsp;&nbsp;&nbsp;&nbsp;&lt;/Branch&gt;<br />
	 *  &nbsp;&nbsp;&nbsp;&lt;/Branches&gt;<br />
     * &lt;/Masters&gt;<br />
     * <br />
	 * このときの引数パターン<br />
	 *  _mac.getTagValue("Branch", "300", "BranchName") → 文字列 「本社」<br />
	 * 
	 * @see MasterXmlControl#getTagValue(java.lang.String, java.lang.String, java.lang.String)
	 * 
	 * @param item グルーピングタグ
	 * @param code itemで属するコード（単独のコード）
	 * @param tag itemで属するコードで取得したい項目
	 * @return マスター内から取得した値。見つからなかった場合は、空白。
	 */
	public final String getTagValue(String item, String code, String tag){
		try{
			// Any failure, including no master or no entry for the code, ends here with "".
			Map<String, String> vals = getItemValue(item, code);
			if(vals.containsKey(tag)){
				return vals.get(tag);
			}else{
				return "";
			}
		}catch(Exception xe){
			xe.printStackTrace();
			return "";
		}
	}

	/**
	 * マスタファイルのinit
	 * 
	 */
	private void init(String sysId){
		ControlXml cx = ControlXml.newInstance();
		
		//マスタ定義の発見
		String mstfl = cx.getRootDef(sysId, ControlXml.ROOTCONT.MasterXml);
		// With no master configured, _mstXml stays null, and the list and value lookups then throw
		// IllegalStateException.
		if (mstfl == null || mstfl.length() == 0) { return; }
		
		//ファイル読み込み
		try{
			// If loading throws, both fields stay null, so later lookups see the same state as
			// having no master.
			_mstXml = XmlUtil.createDocument(mstfl);
			_mstElm = _mstXml.getDocumentElement();
		}catch(Exception xe){
			xe.printStackTrace();
		}
	}
	
	private void docCheck() throws IllegalStateException{
		// Only the document is checked; _mstElm is taken from it in init.
		if(_mstXml == null){
			throw new IllegalStateException("Master Xml is Null!!");
		}
	}

	private Map<String, String> setItemsValue(Node elm){
		Map<String, String> im = new HashMap<String, String>();
		NodeList nds = elm.getChildNodes();
		for(int i = 0; i < nds.getLength(); i++){
			//１区切りのXmlになる。
			Node nd = nds.item(i);
			// Only element children count, so whitespace text between tags is skipped; a repeated
			// tag name keeps its last value.
			if(nd.getNodeType() == Node.ELEMENT_NODE){
				// getTextContent joins all text inside the element, nested elements included.
				im.put(nd.getNodeName(), nd.getTextContent());
			}
		}
		
		return im;
	}

}
