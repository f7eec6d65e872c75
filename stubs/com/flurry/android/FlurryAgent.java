/*
 * Stand-in for the Flurry analytics SDK: the served versions lack onStartSession(Context, String).
 * It keeps the two calls the app makes and logs the session start and end.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		// Only logs here; the real SDK records an analytics session.
		Log.d(TAG, "session started for " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "session ended for " + context.getClass().getSimpleName());
	}
}
