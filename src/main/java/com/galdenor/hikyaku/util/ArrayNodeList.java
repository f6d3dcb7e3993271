package com.galdenor.hikyaku.util;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * オレオレな NodeList インプリ
 */
public final class ArrayNodeList implements NodeList {
	/** Node list */
	List<Node> _nodeList;

	/**
	 * コンストラクタ
	 */
	public ArrayNodeList() {
		_nodeList = new ArrayList<Node> ();
	}

	/**
	 * ノードの添加
	 * 
	 * @param nd 添加するノード
	 */
	public void append(final Node nd) {
		// Nodes keep append order; null and duplicate nodes are accepted as given.
		_nodeList.add(nd);
	}
	
	/****************
	 * Implementation of NodeList interface
	 */
	public Node item(int index) {
		// An index outside 0..getLength()-1 throws IndexOutOfBoundsException from ArrayList.
		return _nodeList.get(index);
	}
	
	public int getLength() {
		return _nodeList.size();
	}
}
