/*
 * Static registry that maps a message type to its IBussiness handler. Registering a type again
 * replaces the old handler, and an unknown type gives null.
 */
package com.yy.ent.clients.ssdb;

import java.util.HashMap;
import java.util.Map;

public class BussinessFactory {
	
	public static void init(String type, IBussiness handle) {
		setRelation(type, handle);
	}
	
	private static Map<String, IBussiness> handleMap = new HashMap<String, IBussiness>();
	
	public static void setRelation(String type, IBussiness handle) {
		handleMap.put(type, handle);
	}
	
	public static IBussiness getHandle(String type) {
		return handleMap.get(type);
	}
}
