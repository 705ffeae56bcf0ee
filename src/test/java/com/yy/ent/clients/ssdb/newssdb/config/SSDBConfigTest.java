/*
 * Checks that SSDBConfig.parse finds ssdb.xml on the classpath and that only its listed key
 * ev_gift is a valid gift type. A path found nowhere should throw IllegalArgumentException.
 */
package com.yy.ent.clients.ssdb.newssdb.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SSDBConfigTest {

	@Test
	public void giftTypesComeFromTheConfigFoundOnTheClasspath() {
		SSDBConfig.parse("ssdb.xml");
		assertTrue(SSDBConfig.isGiftTypeValid("ev_gift"));
		assertFalse(SSDBConfig.isGiftTypeValid("ev_other"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void aConfigThatExistsNowhereIsRefused() {
		SSDBConfig.parse("no/such/ssdb.xml");
	}
}
