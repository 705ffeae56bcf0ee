/*
 * Starts the service through main with testSend on, pushing testJsonString every 200 ms. It waits
 * until the message is logged as handled and its mid t1 is logged as existing.
 */
package com.yy.ent.clients.ssdb;

import org.junit.Test;

public class SenderTest {

	@Test
	public void testSendPushesTestJsonStringThatReaderZeroReadsBack() throws Exception {
		SSDBStandIn ssdb = new SSDBStandIn();
		ServiceSettings settings = new ServiceSettings(ssdb.port, "testSend", "1",
				"sendLoopTime", "200", "testJsonString", "{\"head\":{\"mid\":\"t1\",\"mts\":7}}");
		settings.startMain();

		settings.waitForLog("start billboard handle : ev_gift {\"head\":{\"mid\":\"t1\",\"mts\":7}}");
		settings.waitForLog("key exist : t1");
	}
}
