/*
 * Stand-in for the maker's commons library (com.yy.ent.commons), which no registry serves.
 * Only what this project calls: an XML file read with dom4j, and its root element.
 */
package com.yy.ent.commons.base.xml;

import java.io.File;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class XmlParseByDom4j {
	
	private Element root;
	
	public XmlParseByDom4j(String path) {
		try {
			root = new SAXReader().read(new File(path)).getRootElement();
		} catch (DocumentException e) {
			throw new IllegalArgumentException("fail to read xml file " + path, e);
		}
	}
	
	public Element getRoot() {
		return root;
	}
}
