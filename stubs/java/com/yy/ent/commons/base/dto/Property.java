/*
 * Stand-in for the maker's commons library (com.yy.ent.commons), which no registry serves.
 * Only what this project calls: a JSON object read with json-lib, its values given as strings.
 */
package com.yy.ent.commons.base.dto;

import net.sf.json.JSONObject;

public class Property {
	
	private JSONObject json;
	
	private Property(JSONObject json) {
		this.json = json;
	}
	
	/**
	 * Invalid JSON text throws net.sf.json.JSONException.
	 */
	public static Property toProperty(String json) {
		return new Property(JSONObject.fromObject(json));
	}
	
	/**
	 * The value as a string: a nested object as its JSON text, a number as its digits; null when
	 * the key is absent.
	 */
	public Object get(String key) {
		Object value = json.opt(key);
		return value == null ? null : value.toString();
	}
}
