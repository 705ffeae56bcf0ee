/*
 * Finds and parses an XML config, keeping the queue key, the server list and the accepted gift
 * types in static fields that other classes read through static getters. parse must run before
 * those getters return anything useful. Each parse replaces the server list, while gift types only
 * accumulate.
 */
package com.yy.ent.clients.ssdb.newssdb.config;

import com.yy.ent.commons.base.xml.XmlParseByDom4j;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.dom4j.Element;

/**
 * ssdb配置类。
 * 
 * ssdb配置： 设置 ssdb相关配置， 
 */
public class SSDBConfig {
	
	private static Logger logger = Logger.getLogger(SSDBConfig.class);
	
	/**
	 * Taken from the key attribute of the clients element and null until a parse finds that
	 * element.
	 */
	private static String key;

	/**
	 * Never cleared, so types from an earlier parse stay valid.
	 */
	private static Set<String> giftTypes = new HashSet<String>();

	/**
	 * Static and refilled by each parse, and the proxy reads this same list directly.
	 */
	private static List<ClientConfig> clientConfigList = new ArrayList<ClientConfig>();

	public static String getKey() {
		return key;
	}
	
	public static boolean isGiftTypeValid(String giftType) {
		return giftTypes.contains(giftType);
	}

	
	public static List<ClientConfig> getClientConfigList(){
		
		return clientConfigList;
	}
	

	/**
	 * 解析配置文件。
	 * 
	 * 从配置文件中获得相关配置信息
	 * 
	 * @param configFile 配置文件路径
	 * @return      SsdbConfig类型引用   
	 */
	public static SSDBConfig parse(String configFile) {
		File file = new File(configFile);
		logger.debug("loading handler configuration file...");		
		
		// 在配置文件不存在时，尝试去文件真实路径去寻找
		if (!file.exists()) {
			// Fallbacks run in order: first the first resource of that name from the context class
			// loader, then a lookup relative to this class. Each is tried only while there is
			// still no existing file.
			Enumeration<URL> resources = null;
			try {
				resources = Thread.currentThread().getContextClassLoader()
						.getResources(configFile);
			} catch (IOException e) {
				logger.error("fail to find config file", e);
			}

			if (resources != null && resources.hasMoreElements()) {
				try {
					file = new File(resources.nextElement().toURI());
				} catch (URISyntaxException e) {
					logger.error("fail to find config file", e);
				}
			}

			if (!file.exists()) {
				try {
					// A name without a leading slash resolves against this class's package.
					URL url = SSDBConfig.class
							.getResource(configFile);
					if (url != null)
						file = new File(url.toURI());
				} catch (URISyntaxException e) {
					logger.error("fail to find config file", e);
				}
			}

		}

		if (!file.exists())
			throw new IllegalArgumentException("config file doesn't exists");

		// The returned instance holds no state of its own, because all results go into the static
		// fields.
		SSDBConfig config = new SSDBConfig();
		XmlParseByDom4j xmlParser = new XmlParseByDom4j(file.getPath());
		Element root = xmlParser.getRoot();
		
		// Clearing first keeps a repeated parse from listing the same servers twice.
		clientConfigList.clear();
		config.parseClient(root);
		config.parseGiftTypes(root);
		return config;
	}
	
    protected void parseClient(Element root) {
		
		ClientConfig config = null;
		Element clients = (Element) root
				.selectSingleNode("//ssdb/clients");

		// Without a clients element the key stays null and the client list stays empty, so no
		// polling starts.
		if (clients == null) {
			return;
		}
		// The key, ip, port and timeout attributes are required, because attribute() returns null
		// for a missing one and getValue then throws.
		key = clients.attribute("key").getValue();
		List<Element> clientList = clients.elements("client");

		if (clientList == null) {
			return;
		}

		for (Element e : clientList) {
			String ip = e.attribute("ip").getValue();
			// Port and timeout must be decimal integers, or parseInt throws and the parse stops
			// with only the earlier servers added.
			int port = Integer.parseInt(e.attribute("port").getValue());
			int timeout = Integer.parseInt(e.attribute("timeout").getValue());
			config = new ClientConfig(ip, port, timeout);
			logger.info(config.toString());
			clientConfigList.add(config);
		}
	}
    
	protected void parseGiftTypes(Element root) {
		
		Element gifts = (Element) root
				.selectSingleNode("//ssdb/gifts");

		if (gifts == null) {
			return;
		}

		List<Element> typeList = gifts.elements("type");

		if (typeList == null) {
			return;
		}

		for (Element e : typeList) {
			// getStringValue returns the element's text untrimmed, so surrounding whitespace
			// becomes part of the type that isGiftTypeValid must match exactly.
			String type = e.getStringValue();
			giftTypes.add(type);
		}
	}
	
	

}
