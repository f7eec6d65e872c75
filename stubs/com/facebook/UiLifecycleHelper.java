/*
 * Facebook SDK 3 stand-in (sign-in service, no network): ties an activity's life cycle to the
 * active session. While the activity is resumed its callback hears the active session's changes.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

	private final Activity activity;
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) {
			Session.setActiveSession(new Session(activity));
		}
	}

	public void onResume() {
		if (callback != null && !Session.activeCallbacks.contains(callback)) {
			Session.activeCallbacks.add(callback);
		}
	}

	public void onPause() {
		Session.activeCallbacks.remove(callback);
	}

	public void onDestroy() {
		Session.activeCallbacks.remove(callback);
	}

	/**
	 * Saves nothing, and onCreate ignores its bundle; the SDK's helper stores the session here and
	 * restores it in onCreate.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}

	/** No Facebook login screen is ever started, so no result is waited for. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
