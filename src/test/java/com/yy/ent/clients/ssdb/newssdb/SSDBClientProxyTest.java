/*
 * Writes a temporary XML config listing two local SSDBStandIn servers under the key ev_gift and
 * starts SSDBClientProxy on it. Each server's queued messages should reach the handler as one
 * batch tagged with that key: a1 and a2 from the first server, b1 from the second.
 */
package com.yy.ent.clients.ssdb.newssdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.yy.ent.clients.ssdb.SSDBStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SSDBClientProxyTest {

	@Test
	public void eachConfiguredServerIsPolledAndItsBatchHandedOn() throws Exception {
		SSDBStandIn first = new SSDBStandIn();
		SSDBStandIn second = new SSDBStandIn();
		first.client().qpush_back("ev_gift", "a1");
		first.client().qpush_back("ev_gift", "a2");
		second.client().qpush_back("ev_gift", "b1");
		File config = File.createTempFile("ssdb", ".xml");
		Files.write(config.toPath(), ("<ssdb><clients key=\"ev_gift\">"
				+ "<client ip=\"127.0.0.1\" port=\"" + first.port + "\" timeout=\"3000\"/>"
				+ "<client ip=\"127.0.0.1\" port=\"" + second.port + "\" timeout=\"3000\"/>"
				+ "</clients></ssdb>").getBytes(StandardCharsets.UTF_8));

		// A blocking queue lets the test thread wait up to 15 s for each batch, whichever thread
		// calls the handler.
		final BlockingQueue<String> batches = new LinkedBlockingQueue<String>();
		new SSDBClientProxy(config.getPath(), new ISSDBHandler() {
			public void handle(String gifttype, List<String> msgList) {
				batches.add(gifttype + " " + msgList);
			}
		});

		// The two servers' batches may arrive in either order, so they are compared as a set. A
		// null poll also fails that comparison.
		String one = batches.poll(15, TimeUnit.SECONDS);
		String other = batches.poll(15, TimeUnit.SECONDS);
		assertNotNull(other);
		assertEquals(new HashSet<String>(Arrays.asList("ev_gift [a1, a2]", "ev_gift [b1]")),
				new HashSet<String>(Arrays.asList(one, other)));
	}
}
