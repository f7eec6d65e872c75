/*
 * Facebook SDK 3 stand-in (sign-in service, no network): the Graph "me" answer.
 */
package com.facebook.model;

import org.json.JSONObject;

/**
 * Also an interface in the SDK, not a class.
 */
public class GraphUser extends GraphObject {

	public GraphUser(JSONObject json) {
		super(json);
	}

	public final String getId() {
		return getInnerJSONObject().optString("id", null);
	}

	public final String getUsername() {
		return getInnerJSONObject().optString("username", null);
	}

	public final String getName() {
		return getInnerJSONObject().optString("name", null);
	}
}
