package com.yy.ent.clients.ssdb;

import java.util.concurrent.Callable;

import org.junit.Test;

public class SenderTest {

	@Test
	public void testSendPushesTestJsonStringThatReaderZeroReadsBack() throws Exception {
		SSDBStandIn ssdb = new SSDBStandIn();
		final ServiceSettings settings = new ServiceSettings(ssdb.port, "testSend", "1",
				"sendLoopTime", "200", "testJsonString", "{\"head\":{\"mid\":\"t1\",\"mts\":7}}");
		ServiceSettings.start(new Callable<Void>() {
			public Void call() throws Exception {
				SubcribeMessage.main(new String[] { settings.log4j, settings.ini });
				return null;
			}
		});

		settings.waitForLog("start billboard handle : ev_gift {\"head\":{\"mid\":\"t1\",\"mts\":7}}");
		settings.waitForLog("key exist : t1");
	}
}
