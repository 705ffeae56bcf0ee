package com.yy.ent.clients.ssdb.newssdb;

import com.yy.ent.clients.ssdb.newssdb.config.SSDBConfig;

import java.util.List;

import org.apache.log4j.PropertyConfigurator;

/**
 * Example of the library's use, not a test: polls the servers of a config (by default ssdb.xml,
 * found on the classpath) and prints each batch.
 */
public class SSDBClientProxyExample {

	public static void main(String[] args) {
		PropertyConfigurator.configure("src/main/java/log4j.properties");
		new SSDBClientProxy(args.length > 0 ? args[0] : "ssdb.xml", new ISSDBHandler() {
			public void handle(String gifttype, List<String> msgList) {
				System.out.println(gifttype + " valid=" + SSDBConfig.isGiftTypeValid(gifttype) + " " + msgList);
			}
		});
	}
}
