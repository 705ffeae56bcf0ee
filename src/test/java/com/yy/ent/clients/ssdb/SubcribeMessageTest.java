/*
 * Pushes five ev_gift messages and starts main with getCnt 2 and a queue of one. From the log it
 * expects a first pop of two messages, the repeated mid 1 handled once, and the bad mts and the
 * non-JSON text each logging its exception.
 */
package com.yy.ent.clients.ssdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SubcribeMessageTest {

	private static String message(String mid, String mts) {
		return "{\"head\":{\"mid\":\"" + mid + "\",\"mts\":" + mts + "},\"gift\":\"rose\"}";
	}

	@Test
	public void mainHandsEachNewMessageOfABatchToTheBusinessHandler() throws Exception {
		SSDBStandIn ssdb = new SSDBStandIn();
		// Holds a repeat of the first message, one whose mts is a string, and text that is no
		// JSON. messages[4] comes last, so its log line marks the end of the run.
		String[] messages = { message("1", "100"), message("2", "\"x\""), message("1", "100"),
				"not json", message("3", "300") };
		for (String message : messages) {
			ssdb.client().qpush_back("ev_gift", message);
		}
		// Three pops of getCnt messages into a queue of one: a reader must wait for the process thread.
		ServiceSettings settings = new ServiceSettings(ssdb.port, "getCnt", "2", "queueNum", "1");
		settings.startMain();

		String log = settings.waitForLog("start billboard handle : ev_gift " + messages[4]);
		String firstPop = log.substring(log.indexOf("get start"), log.indexOf("get end"));
		assertEquals("the first pop takes getCnt messages", 2, firstPop.split("rsp :").length - 1);
		assertEquals(log.indexOf("ev_gift " + messages[0]), log.lastIndexOf("ev_gift " + messages[0]));
		assertTrue(log.contains("key exist : 1"));
		assertTrue(log.contains("JSONException"));
		assertTrue(log.contains("NumberFormatException"));
	}
}
