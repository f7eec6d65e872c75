/*
 * Facebook SDK 3 stand-in (sign-in service, no network): the local state the stand-in answers
 * from. Nothing here is set by the stand-in itself; a test (or whoever configures the device)
 * sets it. With nothing set nobody can sign in and every Graph request fails.
 */
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandIn {

	/** Token the Facebook account on this device grants at sign-in; null means no account. */
	public static String accessToken;

	/** Graph answers by path (e.g. "me", "me/accounts", "me/feed"); a missing path is an error. */
	public static final Map<String, JSONObject> graph = new HashMap<String, JSONObject>();

	/** Parameters of every POST the Graph stand-in answered, in order. */
	public static final List<Bundle> posts = new ArrayList<Bundle>();

	private StandIn() {
	}

	/** Back to no account, no token cache, no active session, no listeners and no Graph answers. */
	public static void reset() {
		accessToken = null;
		graph.clear();
		posts.clear();
		Session.cachedToken = null;
		Session.activeCallbacks.clear();
		Session.setActiveSession(null);
	}
}
