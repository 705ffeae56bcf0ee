/*
 * Checks two JsonBase helpers on one shared map of mid to mts. Filter should pass only a non-null
 * mid not yet in the map. StoreQuotaItem should refuse mts 0 and keep at most 1000 entries,
 * dropping the smallest mts.
 */
package com.yy.ent.clients.ssdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class BillBoardHandleTest {
	private BillBoardHandle.JsonBase json = new BillBoardHandle().new JsonBase();
	private Map<String, Integer> seen = new HashMap<String, Integer>();

	@Test
	public void filterPassesOnlyANewMid() {
		seen.put("1", 100);
		assertTrue(json.Filter(seen, "2"));
		assertFalse(json.Filter(seen, "1"));
		assertFalse(json.Filter(seen, null));
	}

	@Test
	public void storeQuotaItemKeepsTheNewest1000() {
		assertFalse(json.StoreQuotaItem(seen, "zero", 0));
		assertTrue(seen.isEmpty());

		for (int i = 0; i < 1000; i++) {
			// Stores mid0 to mid999 with mts 5000 down to 4001, so mid999 holds the smallest value
			// when the 1001st entry, mts 9000, arrives.
			json.StoreQuotaItem(seen, "mid" + i, 5000 - i);
		}
		assertTrue(json.StoreQuotaItem(seen, "new", 9000));
		assertEquals(1000, seen.size());
		assertFalse("the smallest mts goes", seen.containsKey("mid999"));
		assertTrue(seen.containsKey("mid0"));
	}
}
