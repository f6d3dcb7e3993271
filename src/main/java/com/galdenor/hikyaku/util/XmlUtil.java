/*
 * Creates, parses and writes DOM documents with the JAXP factories, and finds neighbouring element
 * siblings. Parsing from a stream switches off two external entity features and entity expansion
 * before a builder is made. Every writeXml overload ends in transformXml, which runs an identity
 * Transformer and sets the output encoding only when one is given. getPreviousElement and
 * getNextElement skip non-element siblings; XPathUtil.generateXPath uses them to count same-name
 * siblings.
 */
package com.galdenor.hikyaku.util;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XmlUtil {
	public static final Document createDocument()
    throws Exception
  {
    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    return db.newDocument();
  }
  public static final Document createDocument(String fileName)
    throws Exception
  {
    return createDocument(ComUtils.getResource(fileName));
  }
  public static final Document createDocument(InputStream input)
    throws Exception
  {
    // The features are set on the factory before newDocumentBuilder, because a builder takes its
    // settings from the factory when it is created.
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    // external entities are not resolved
    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    // Entity references stay in the tree as reference nodes instead of being replaced by their
    // text.
    dbf.setExpandEntityReferences(false);
    DocumentBuilder db = dbf.newDocumentBuilder();
    return db.parse(input);
  }
  /*****************
    result include encoding
  *****************/
  public static final void writeXml(Document xml, Writer out, String encode)
    throws Exception
  {
    StreamResult sr = new StreamResult(out);
    transformXml(xml, sr, encode);
  }
  public static final void writeXml(Document xml, OutputStream out, String encode)
    throws Exception
  {
    // A null or empty encode becomes utf-8 here, so the byte conversion and the declared encoding
    // agree.
    if (encode == null || encode.length() == 0) {
      encode = "utf-8";
    }
    // The same encode drives both the writer's charset and the transformer's ENCODING property.
    OutputStreamWriter osw = new OutputStreamWriter(out, encode);
    StreamResult sr = new StreamResult(osw);
    transformXml(xml, sr, encode);
  }
  public static final void writeXml(Document xml, String fileName, String encode)
    throws Exception
  {
    // try-with-resources closes the file even when the transform throws.
    try (FileOutputStream fos = new FileOutputStream(fileName)) {
      writeXml(xml, fos, encode);
    }
  }

  private static void transformXml(Document xml, Result result, String encode)
    throws Exception
  {
    DOMSource ds = new DOMSource(xml);
    Transformer tf = TransformerFactory.newInstance().newTransformer();
    // A null encode leaves the transformer's default encoding in place.
    if ( encode != null ) {
      tf.setOutputProperty(OutputKeys.ENCODING, encode);
    }
    tf.transform(ds, result);
  }

  public static final Node getPreviousElement(Node nd){

    // Walks backwards past text, comment and other nodes, returning the nearest element sibling,
    // or null when there is none.
    Node rnd = nd.getPreviousSibling();
    while ( rnd != null && rnd.getNodeType() != Node.ELEMENT_NODE ) {
      rnd = rnd.getPreviousSibling();
    }
    return rnd;
  }
  public static final Node getNextElement(Node nd){
    // This is the forward counterpart: it returns the nearest following element sibling, or null.
    Node rnd = nd.getNextSibling();
    while ( rnd != null && rnd.getNodeType() != Node.ELEMENT_NODE ) {
      rnd = rnd.getNextSibling();
    }
    return rnd;
  }

}
