/*
 * Stand-in for the BugSense crash-report SDK, which no registry serves. It keeps the two calls
 * the app makes and writes to the log what the SDK would have sent to its service.
 */
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public final class BugSenseHandler {

	private static final String TAG = "BugSenseHandler";

	private BugSenseHandler() {
	}

	/**
	 * apiKey goes unused here; the real BugSense SDK identifies the app by it.
	 */
	public static void initAndStartSession(Context context, String apiKey) {
		Log.d(TAG, "session started for " + context.getClass().getSimpleName());
	}

	public static void sendException(Exception exception) {
		Log.e(TAG, "exception reported", exception);
	}
}
