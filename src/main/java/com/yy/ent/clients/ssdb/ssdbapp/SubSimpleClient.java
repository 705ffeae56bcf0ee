/*
 * Extends the ssdb4j simple client with a bulk pop from the front of a queue.
 */
package com.yy.ent.clients.ssdb.ssdbapp;

import org.nutz.ssdb4j.impl.SimpleClient;
import org.nutz.ssdb4j.spi.Cmd;
import org.nutz.ssdb4j.spi.Response;
import org.nutz.ssdb4j.spi.SSDBStream;

public class SubSimpleClient extends SimpleClient implements SubSSDB{
	
	public SubSimpleClient(SSDBStream stream) {
		super(stream);
	}

	public SubSimpleClient(String host, int port, int timeout) {
		super(host, port, timeout);
	}

	@Override
	public Response qpop_front_bulk(Object key, int cnt) {
		// Sends qpop_front with the key and the count as decimal text, so a count of 1000 goes out
		// as the bytes of "1000".
		return req(Cmd.qpop_front, new byte[][]{bytes(key), Integer.toString(cnt).getBytes()});
	}

}
