/*
 * Reads and edits DOM elements through XPath strings that are evaluated relative to a given
 * element. The lookups (getValueWithPath, searchElementWithPath and searchElement) build a fresh
 * XPath evaluator on each call; a malformed expression prints a stack trace and gives null. The
 * writers split a path ending in "/@name" into an element path and an attribute name with
 * getTagPath and getAttrName. setElementValue goes through getElementWithPath, which creates
 * missing steps, while the insert and delete methods only search and then act on what they find.
 * generateXPath works the other way, building a positional path for a node, and all methods are
 * static synchronized, so calls run one at a time on the class lock.
 */
package com.galdenor.hikyaku.util;

import java.util.StringTokenizer;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XPathUtil {
	public static final synchronized void setElementValue(Element argElm, String setPath, String value)
    throws Exception
  {
    Element setelm = getElementWithPath(argElm, getTagPath(setPath));

    if ( getAttrName(setPath) == null ) {

      Node ndFirst = setelm.getFirstChild();
      if ( ndFirst != null )
        setelm.removeChild(ndFirst);

      if ( value != null ) {
        Document ddm = argElm.getOwnerDocument();
        setelm.appendChild(ddm.createTextNode(value));
        ddm = null;
      }

    } else {

      // setAttribute takes a string, so a null value is stored as an empty attribute rather than
      // removing it.
      if ( value == null ) value = "";

      setelm.setAttribute(getAttrName(setPath), value);
    }
  }
  /**
   * Creates an addTag element and inserts it under the element at parent, before the first match
   * of parent + "/" + posTag. When nothing matches posTag it is appended last, and when parent
   * matches nothing the method returns without changing the tree.
   */
  public static final synchronized void setElementValueAt(Element argElm, String parent, String addTag, String value, String posTag)
    throws Exception
  {
    StringBuffer psb = new StringBuffer(parent);
    // A trailing slash is dropped so that appending "/" + posTag cannot form "//", which XPath
    // reads as a descendant search. For example, "order/" with "note" becomes "order/note".
    if(psb.charAt(psb.length() - 1) == '/')
      psb.setLength(psb.length() -1);
    Element setelm = searchElementWithPath(argElm, psb.toString());
    if(setelm == null)
      return;

    psb.append("/");
    psb.append(posTag);
    Element poselm = searchElementWithPath(argElm, psb.toString());
    Document ddm = argElm.getOwnerDocument();
    Element addelm = ddm.createElement(addTag);
    if(value != null)
      addelm.appendChild( ddm.createTextNode(value));
    if(poselm == null)
      setelm.appendChild(addelm);
    else
      setelm.insertBefore(addelm, poselm);

    ddm = null;
  }

  public static final synchronized void addChildElement(Element elm, String path, String name, String val)
    throws Exception {
    // The search treats a null, empty or "." path as elm itself. A null or empty val leaves the
    // new child with no text node.
    Element parent = searchElementWithPath(elm, path);
    Document ddm = elm.getOwnerDocument();
    Element child = ddm.createElement(name);
    if (val != null && val.length() > 0) {
      Text txt = ddm.createTextNode(val);
      child.appendChild(txt);
    }
    parent.appendChild(child);
    ddm = null;
  }

  public static final synchronized String getValueWithPath(Element elm, String path) {

    XPathFactory xpf =XPathFactory.newInstance();
    XPath xp = xpf.newXPath();

    try {
      // The string value of the first match is returned, and an empty string when nothing matches;
      // null comes only from an expression error.
      return xp.evaluate(path, elm);
    } catch (XPathExpressionException xe) {
      xe.printStackTrace();
    }

    return null;
  }


  public static final synchronized Element searchElementWithPath(Element argElm, String path) {

	  // These paths return the element itself without evaluating. Any other path returns the first
	  // match in document order, or null when there is none.
	  if ( path == null || path.length() == 0 || path.equals(".") ){
		  return argElm;
	  }

    XPathFactory xpf =XPathFactory.newInstance();
    XPath xp = xpf.newXPath();
    try {
     return (Element)xp.evaluate(path, argElm, XPathConstants.NODE);
    } catch (XPathExpressionException xe) {
      xe.printStackTrace();
    }
    return null;

  }

  public static final synchronized NodeList searchElement(Element argElm, String path) {
	  // Unlike searchElementWithPath, an empty path gives null here instead of the element itself.
	  if ( argElm == null ||
			path == null || path.length() < 1  ) {
		  return null;
	  }
	  XPathFactory xpf = XPathFactory.newInstance();
	  XPath xp = xpf.newXPath();
	  try {
		  return (NodeList)xp.evaluate(path, argElm, XPathConstants.NODESET);
	  } catch (XPathExpressionException xe) {
		  xe.printStackTrace();
	  }
	  return null;
  }

  public static final synchronized void deleteElement(Element argElm, String path) {
	  Element elm = searchElementWithPath(argElm, getTagPath(path));
	  // With "/@name", only that attribute is removed from the element found at the path before
	  // it; otherwise the element is detached from its parent.
	  if ( getAttrName(path) == null ) {
		  elm.getParentNode().removeChild(elm);
	  } else {
		  elm.removeAttribute(getAttrName(path));
	  }
  }

  public static final synchronized void deleteText(Element argElm, String path) {
	  Element elm = searchElementWithPath(argElm, path);
	  // Only the first child node is removed, such as the single text node that setElementValue
	  // writes.
	  if ( elm.getFirstChild() != null )
		  elm.removeChild(elm.getFirstChild());
  }

  /**
   * Recurses up to the top element, so the result has no leading slash. A text node is replaced by
   * its parent, and any other non-element node returns just its node name. For example, the third
   * of three item elements under root element list gives "list/item[3]", while an only child gets
   * no index.
   */
  public static final synchronized String generateXPath(Node nd) {
   if ( nd == null ) {
     return "";
   }

   StringBuffer sb = new StringBuffer();
   if ( nd.getNodeType()==Node.TEXT_NODE ) {
     nd = nd.getParentNode();
   }
   if ( nd.getNodeType() != Node.ELEMENT_NODE ) {
     return nd.getNodeName();
   }
   if ( nd.getParentNode() != null && nd.getParentNode().getNodeType() != Node.DOCUMENT_NODE ) {
     sb.append(generateXPath(nd.getParentNode()));
     sb.append("/");
   }
   sb.append(nd.getNodeName());

   // Only element siblings are visited, so text and comments between elements do not affect the
   // index.
   Node prevNd = XmlUtil.getPreviousElement(nd);
   Node nextNd = XmlUtil.getNextElement(nd);
   // 別名の要素を挟んでも、前後で最も近い同名の兄弟要素まで進める
   while ( prevNd != null && !prevNd.getNodeName().equals(nd.getNodeName()) ) prevNd = XmlUtil.getPreviousElement(prevNd);
   while ( nextNd != null && !nextNd.getNodeName().equals(nd.getNodeName()) ) nextNd = XmlUtil.getNextElement(nextNd);

   // An index is added only when an element sibling has the same name.
   if ( ( prevNd != null && prevNd.getNodeName().equals(nd.getNodeName()) ) ||
		( nextNd != null && nextNd.getNodeName().equals(nd.getNodeName() ) ) ) {

   	// 前にある同名の兄弟要素を数える。XPath の位置は 1 から始まるので、3つの <item> の
   	// 1つ目は "item[1]"、3つ目は "item[3]" になる。
   	int pos=1;
   	while ( prevNd != null ) {
   		if ( prevNd.getNodeName().equals(nd.getNodeName()) ) pos++;
   		prevNd = XmlUtil.getPreviousElement(prevNd);
   	}
   	sb.append("[");
   	sb.append(pos);
   	sb.append("]");
   }
   return sb.toString();
  }

  /************************************************
     未知のタグ名の場合、ダミーの要素を生成
  *************************************************/
  private static synchronized Element getElementWithPath(Element elm, String path)
    throws Exception
  {

	  if ( path == null || path.length() == 0 || path.equals(".") ) {
		  return elm;
	  }

    // StringTokenizer drops empty tokens, so "/a/b" yields "a" and "b", and each step is evaluated
    // relative to the element found by the step before it.
    StringTokenizer strt = new StringTokenizer(path, "/");
    Document ddm = elm.getOwnerDocument();
    XPathFactory xpf = XPathFactory.newInstance();
    XPath xp = xpf.newXPath();

    while ( strt.hasMoreTokens() ) {

      String tagName = strt.nextToken();

      Element childElm = null;

      if ( tagName.indexOf("[") < 0 ) {
    	// ブランケットは含まれていない
    	  childElm = (Element)xp.evaluate(tagName, elm, XPathConstants.NODE);
    	  // A plain step that matches nothing is created as an empty child, with the step text as
    	  // its tag name.
    	  if ( childElm == null ) {
    		//該当する要素なし
    		  childElm = ddm.createElement(tagName);
    		  elm.appendChild(childElm);
    	  }

      } else {
    	  childElm = (Element)xp.evaluate(tagName, elm, XPathConstants.NODE);
    	  // 足した空の要素で満たせるのは 1 以上の位置指定だけなので、[0] や属性の条件などは例外にする
    	  if ( childElm == null && !tagName.substring(tagName.indexOf("[")).matches("\\[\\s*[1-9][0-9]*\\s*\\]") ) {
    		  throw new IllegalArgumentException("cannot create element for path step: " + tagName);
    	  }
    	  // Appends empty elements with the step's name until the position exists. For example,
    	  // "item[3]" with one existing item appends two. The regex check above allows only a
    	  // positive position, so this loop ends.
    	  while ( childElm == null ) {
    		  childElm = ddm.createElement(tagName.substring(0, tagName.indexOf("[")));
    		  elm.appendChild(childElm);
    		  childElm = (Element)xp.evaluate(tagName, elm, XPathConstants.NODE);
    	  }
      }

      elm = childElm;
    }
    ddm = null;
    return elm;

  }
  /******************************************
    ex.)
    - /ns2dm:Message/ns2em:DocumentIdentification/cmn:PickUpDate/@SetTZ
       -> /ns2dm:Message/ns2em:DocumentIdentification/cmn:PickUpDate
    - /ns2dm:Message/ns2em:DocumentIdentification/cmn:PickUpDate
      -> /ns2dm:Message/ns2em:DocumentIdentification/cmn:PickUpDate
  *******************************************/
  private static synchronized String getTagPath(String xpath) {

    if ( xpath.indexOf("/@") < 0 ) {
      return xpath;
    }
    // Only the first "/@" splits the path.
    return xpath.substring(0, xpath.indexOf("/@"));
  }

  /*******************************************
    ex.)
    - /ns2dm:Message/ns2em:DocumentIdentification/cmn:PickUpDate/@SetTZ
       -> SetTZ
    - /ns2dm:Message/ns2em:DocumentIdentification/cmn:PickUpDate
       -> null
  ********************************************/
  private static synchronized String getAttrName(String xpath) {

    if ( xpath.indexOf("/@") < 0 ) {
      return null;
    }

    // Adding 2 skips the "/@" characters, leaving just the attribute name.
    return xpath.substring(xpath.indexOf("/@")+2);

  }

}
