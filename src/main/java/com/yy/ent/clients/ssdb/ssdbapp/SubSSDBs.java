/*
 * Builds a SubSSDB on top of a pooled ssdb4j connection stream.
 */
package com.yy.ent.clients.ssdb.ssdbapp;

import org.apache.commons.pool.impl.GenericObjectPool;
import org.nutz.ssdb4j.SSDBs;

public class SubSSDBs extends SSDBs{
	
	public static final SubSSDB createPool(String host, int port, int timeout, GenericObjectPool.Config config) {
        // A null config gets defaults: at most 10 active connections, with idle connections
        // tested.
        if (config == null) {
            config = new GenericObjectPool.Config();
            config.maxActive = 10;
            config.testWhileIdle = true;
        }
        return new SubSimpleClient(SSDBs._pool(host, port, timeout, config));
    }

}
