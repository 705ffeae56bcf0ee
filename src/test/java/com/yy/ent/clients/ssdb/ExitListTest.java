/*
 * Runs SubcribeMessage.init with an ev_gift BillBoardBussiness relation against a local
 * SSDBStandIn. After ExitList.setExitList, the readers should stop popping, so a message pushed
 * later stays in the SSDB queue and the service's queue is empty.
 */
package com.yy.ent.clients.ssdb;

import static org.junit.Assert.assertEquals;

import com.yy.ent.clients.ssdb.ssdbapp.SubSSDB;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;

public class ExitListTest {

	@Test
	public void setExitListStopsTheReadersAndTheQueueSizeIsReported() throws Exception {
		SSDBStandIn ssdb = new SSDBStandIn();
		SubSSDB client = ssdb.client();
		final ServiceSettings settings = new ServiceSettings(ssdb.port);
		final SubcribeMessage service = new SubcribeMessage();
		service.setRelation("ev_gift", new BillBoardBussiness());
		ServiceSettings.start(new Callable<Void>() {
			public Void call() throws Exception {
				service.init(settings.log4j, settings.ini);
				return null;
			}
		});
		String first = "{\"head\":{\"mid\":\"a\",\"mts\":1}}";
		client.qpush_back("ev_gift", first);
		settings.waitForLog("start billboard handle : ev_gift " + first);

		// The one-second sleeps give the readers time to see the flag, and then time to pop the
		// second message if they still did.
		ExitList.setExitList();
		Thread.sleep(1000);
		String second = "{\"head\":{\"mid\":\"b\",\"mts\":2}}";
		client.qpush_back("ev_gift", second);
		Thread.sleep(1000);

		assertEquals(Arrays.asList(second), client.qpop_front_bulk("ev_gift", 10).listString());
		assertEquals(0, service.getQueueSize());
	}
}
