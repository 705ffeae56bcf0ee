package com.yy.ent.clients.ssdb.ssdbapp;

import org.nutz.ssdb4j.spi.Response;
import org.nutz.ssdb4j.spi.SSDB;

/**
 * Adds a bulk queue pop to the ssdb4j SSDB client interface.
 */
public interface SubSSDB extends SSDB{

	/**
	 * 从ssdb队列中取指定个数数据
	 * QPOP_FRONT name [size] 
	 * @param key
	 * @param size
	 * @return
	 */
	Response qpop_front_bulk(Object key, int size);
	
}
