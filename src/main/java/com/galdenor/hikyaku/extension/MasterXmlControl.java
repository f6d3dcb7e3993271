package com.galdenor.hikyaku.extension;

import java.util.List;
import java.util.Map;

/**
 * マスタXmlファイルコントロールInterface.<br>
 * マスタコードを管理するXmlファイルの<br />
 * コントロール部分の実装<br />
 * 実際には、様々なユースから、そのユースに適応した<br />
 * コードチェックタグ中の名称の取得などが利用出来る<br />
 * ようなInterfaceとする。<br />
 * コントロールは顧客毎に異なるのだが、Interfaceは<br />
 * 汎用的なものとし、MetaDataからのXPathまでの共通的な<br />
 * ものとする。<br />
 * 
 */
public interface MasterXmlControl {
	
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
	 * 　　	&lt;System&gt;<br />
	 * 　　 	&lt;DocCode&gt;OOO&lt;/DocCode&gt;<br />
	 * 　　	&lt;DocCodeName&gt;銀行取引依頼書&lt;/DocCodeName&gt;<br />
	 * 　　	&lt;/System&gt;<br />
	 * &emsp;	&lt;/Systems&gt;<br />
	 * 
	 * @param constTag XPath
	 * @return String
	 * @exception IllegalArgumentException 問題を表す
	 * @exception IllegalStateException マスタが登録されていない。
	 */
	String getConstant(String constTag)
	throws IllegalStateException, IllegalArgumentException;

	/**
	 * マスタXmlファイルの定義の内容を取得する。<br />
	 * マスタXmlファイルの定義部分のファイル及び、引数item部分までの<br />
	 * XPathを指定。括弧以下の内容も渡される。（XmlControl.xml 参照）<br />
	 * 
	 * Example）<br />
	 * 《XmlControl.xmlに指定部分》<br />
	 * &lt;MasterXml&gt;client_master.xml&lt;/MasterXml&gt;<br />
	 * <br />
	 * 《client_master.xml》<br />
	 * <br />
	 * &lt;Masters&gt;<br />
	 * &emsp;		&lt;Branches&gt;<br />
	 * &emsp;			&lt;Branch&gt;<br />
	 * &emsp;				&lt;BranchCode&gt;300&lt;/BranchCode&gt;<br />
	 * &emsp;				&lt;BranchName&gt;本社&lt;/BranchName&gt;<br />
	 * &emsp;			&lt;/Branch&gt;<br />
	 * &emsp;			&lt;Branch&gt;<br />
	 * &emsp;				&lt;BranchCode&gt;401&lt;/BranchCode&gt;<br />
	 * &emsp;				&lt;BranchName&gt;本社ビル&lt;/BranchName&gt;<br />
	 * &emsp;			&lt;/Branch&gt;<br />
	 * &emsp;		&lt;/Branches&gt;<br />
	 * &lt;/Masters&gt;<br />
	 * <br />
	 * このときの引数パターン<br />
	 *  _mac.getItemsList("Branch"); → 文字列 {...{300、本社}.{401、本社ビル}、...}<br />
	 * 　（配列の並びは、&lt;BranchCode&gt;&lt;Name&gt;）<br />
	 * 
	 * @param   item Item名（タグ名）
	 * @return マスター内のCode及びName
	 * @exception IllegalArgumentException 問題を表す
	 * @exception IllegalStateException マスタが登録されていない。
	 */
	List<String[]> getItemsList(String item)
	throws IllegalStateException, IllegalArgumentException;
	
	/**
	 * マスタXmlファイルの定義の内容を取得する。<br />
	 * マスタXmlファイルの定義部分のファイル及び、引数item部分までの<br />
	 * XPathを指定。括弧以下の内容も渡される。（XmlControl.xml 参照）<br />
	 * 
	 * Example）<br />
	 * 《XmlControl.xmlに指定部分》<br />
	 * &lt;MasterXml&gt;client_master.xml&lt;/MasterXml&gt;<br />
	 * <br />
	 * 《client_master.xml》<br />
	 * &lt;Masters&gt;<br />
	 * &emsp;	&lt;Branches&gt;<br />
	 * &emsp;		&lt;Branch&gt;<br />
	 * &emsp;			&lt;BranchCode&gt;300&lt;/BranchCode&gt;<br />
	 * &emsp;			&lt;BranchName&gt;本社&lt;/BranchName&gt;<br />
	 * &emsp;		&lt;/Branch&gt;<br />
	 * &emsp;		&lt;Branch&gt;<br />
	 * &emsp;			&lt;BranchCode&gt;401&lt;/BranchCode&gt;<br />
	 * &emsp;			&lt;BranchName&gt;本社ビル&lt;/BranchName&gt;<br />
	 * &emsp;		&lt;/Branch&gt;<br />
	 * &emsp;	&lt;/Branches&gt;<br />
	 * &lt;/Masters&gt;<br />
	 * <br />
	 * このときの引数パターン<br />
	 *  _mac.getItemValue("Branch", "300")<br />
	 * →　＜タグ【BranchCode】、文字列「 300）」＞、＜タグ【BranchName】、文字列「本社」＞<br />
	 * <br />
	 * 
	 * @param   item Item名（タグ名）
	 * @param   code Itemの属するコード（単独のコード）
	 * @return マスター内のCode及びName
	 * @exception IllegalArgumentException 問題を表す
	 * @exception IllegalStateException マスタが登録されていない。
	 */
	Map<String, String> getItemValue(String item, String code)
	throws IllegalStateException, IllegalArgumentException;

	/**
	 * マスタXmlファイルの項目単位での値を取得する。<br />
	 * マスタXmlファイルの定義部分のファイル及び、引数item部分までの<br />
	 * XPathを指定。括弧以下の内容も渡される。（XmlControl.xml 参照）<br />
	 * 
	 * Example）<br />
	 * 《XmlControl.xmlに指定部分》<br />
	 * &lt;MasterXml&gt;client_master.xml&lt;/MasterXml&gt;<br />
	 * <br />
	 * 《client_master.xml》<br />
	 * <br />
	 * &lt;Masters&gt;<br />
	 * &emsp;	&lt;Branches&gt;<br />
	 * &emsp;		&lt;Branch&gt;<br />
	 * &emsp;			&lt;BranchCode&gt;300&lt;/BranchCode&gt;<br />
	 * &emsp;			&lt;BranchName&gt;本社&lt;/BranchName&gt;<br />
	 * &emsp;		&lt;/Branch&gt;<br />
	 * &emsp;		&lt;Branch&gt;<br />
	 * &emsp;			&lt;BranchCode&gt;401&lt;/BranchCode&gt;<br />
	 * &emsp;			&lt;BranchName&gt;本社ビル&lt;/BranchName&gt;<br />
	 * &emsp;		&lt;/Branch&gt;<br />
     * &emsp;	&lt;/Branches&gt;<br />
     * &lt;/Masters&gt;<br />
     * <br />
	 * このときの引数パターン<br />
	 *  _mac.getTagValue("Branch", "300", "BranchName") → 文字列 「本社」<br />
	 * 
	 * @param groupTag グルーピングタグ
	 * @param code groupTagで属するコード（単独のコード）
	 * @param tag groupTagで属するコードで取得したい項目
	 * @return マスター内から取得した値。見つからなかった場合は、空白。
	 */
	String getTagValue(String groupTag, String code, String tag);
}
