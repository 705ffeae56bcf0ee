/*
 * Pops one batch of up to 1000 entries from the configured SSDB queue on each run and passes any
 * non-empty batch to the handler, with the queue key as the first argument.
 */
package com.yy.ent.clients.ssdb.newssdb;

import com.yy.ent.clients.ssdb.newssdb.config.SSDBConfig;
import com.yy.ent.clients.ssdb.ssdbapp.SubSSDB;

import java.util.List;

import org.apache.log4j.Logger;
import org.nutz.ssdb4j.spi.Response;

public class SSDBClient implements Runnable {
	private static Logger logger = Logger.getLogger(SSDBClient.class);

	private SubSSDB ssdb;
	private ISSDBHandler handler;
	private String key;
	

	public SSDBClient(SubSSDB ssdb,ISSDBHandler handler) {
		this.ssdb = ssdb;
		this.handler = handler;
		// The key is read once here, so SSDBConfig.parse must have run before any client is built.
		this.key = SSDBConfig.getKey();
	}

	@Override
	public void run() {
		// Every exception is caught and logged, because a periodic task that throws would stop
		// being rescheduled by the executor.
		try {
			Response resp = ssdb.qpop_front_bulk(key, 1000);
			if(resp.ok()){
				List<String> data = resp.listString();
				if(data==null || data.isEmpty()) {
					logger.debug("-------no data! key:"+key);
				}
				else
					handler.handle(key, data);
			}else
				logger.error("-------get from ssdb error! key:"+key);
		} catch (Exception e) {
			logger.error("-------get from ssdb error! key:"+key, e);
		}
	}
	
	private void testPushData() {
	}

}
