/*
 * Per-instance registry from message type to HandleBase. Registering a type again replaces the old
 * handler, and an unknown type returns null.
 */
package com.yy.ent.clients.ssdb;

import java.util.HashMap;
import java.util.Map;

public class HandleFactory {
	
	public void setRelation(String type, HandleBase handle) {
		handleMap.put(type, handle);
	}
	
	public HandleBase getHandle(String type) {
		return handleMap.get(type);
	}
	
	private Map<String, HandleBase> handleMap = new HashMap<String, HandleBase>();
}
