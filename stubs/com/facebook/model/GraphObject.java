/*
 * Facebook SDK 3 stand-in (sign-in service, no network): a Graph answer as JSON.
 */
package com.facebook.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An interface in the SDK, created through GraphObject.Factory.
 */
public class GraphObject {

	private final JSONObject json;

	public GraphObject(JSONObject json) {
		this.json = json;
	}

	public final JSONObject getInnerJSONObject() {
		return json;
	}

	public final Map<String, Object> asMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, json.opt(key));
		}
		return map;
	}
}
