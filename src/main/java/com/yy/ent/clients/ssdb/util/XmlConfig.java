package com.yy.ent.clients.ssdb.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Settings of the subscriber service, read from a file in the XML properties format.
 */
public class XmlConfig {
	private static Logger logger = Logger.getLogger(XmlConfig.class);
	
	private static Properties properties = new Properties();
	
	public static void init(String xmlPath) throws Exception {
		InputStream in = new FileInputStream(xmlPath);
		try {
			properties.loadFromXML(in);
		} finally {
			in.close();
		}
	}
	
	/**
	 * Null when the key is absent.
	 */
	public static String getKeyValue(String key) {
		return properties.getProperty(key);
	}
	
	public static int getKeyIntValue(String key) {
		return Integer.parseInt(getKeyValue(key));
	}
	
	public static void printfProperties() {
		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			logger.info(entry.getKey() + " : " + entry.getValue());
		}
	}
}
