/*
 * Static store of one duplicate-filter map per SSDB key. storeMap creates an empty map only the
 * first time a key is seen, so repeated calls keep the existing entries.
 */
package com.yy.ent.clients.ssdb;

import java.util.HashMap;
import java.util.Map;

public class filterMaps {
	public static void storeMap(String key) {
		if(!filterMaps.containsKey(key)) {
			Map<String, Integer> hashMap = new HashMap<String, Integer>();
			filterMaps.put(key, hashMap);
		}
	}
	
	public static Map<String, Integer> getMapByType(String type) {
		return filterMaps.get(type);
	}

    private static Map<String, Map<String, Integer>> filterMaps = new HashMap<String, Map<String, Integer>>();
}
