/*
 * Facebook SDK 3 stand-in (sign-in service, no network). A session opens only with the token of
 * the account set in StandIn.accessToken, or with the token cached by an earlier opening; the
 * cache is cleared by closeAndClearTokenInformation. State changes of the active session are
 * reported to the callbacks of resumed UiLifecycleHelpers.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {
		final List<String> permissions = new ArrayList<String>();

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions.addAll(permissions);
			return this;
		}
	}

	public static final class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	static String cachedToken;
	private static Session activeSession;
	static final List<StatusCallback> activeCallbacks = new ArrayList<StatusCallback>();

	private final List<String> permissions = new ArrayList<String>();
	private SessionState state;
	private String accessToken;

	public Session(Context context) {
		state = cachedToken != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public final SessionState getState() {
		return state;
	}

	public final boolean isOpened() {
		return state.isOpened();
	}

	public final String getAccessToken() {
		return accessToken;
	}

	public final List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public final void openForRead(OpenRequest request) {
		String token = state == SessionState.CREATED_TOKEN_LOADED ? cachedToken : StandIn.accessToken;
		// Without a token the state stays as it is and no login screen opens; the SDK would start
		// its login activity here.
		if (state.isOpened() || token == null) {
			Log.d("Session", "no Facebook account to sign in with");
			return;
		}
		accessToken = token;
		cachedToken = token;
		permissions.addAll(request.permissions);
		changeState(SessionState.OPENED);
	}

	/**
	 * Permissions are added at once with no dialog, unlike the SDK, which asks the user to grant
	 * them.
	 */
	public final void requestNewPublishPermissions(NewPermissionsRequest request) {
		if (state.isOpened()) {
			permissions.addAll(request.permissions);
		}
	}

	public final void closeAndClearTokenInformation() {
		accessToken = null;
		cachedToken = null;
		permissions.clear();
		changeState(SessionState.CLOSED);
	}

	private void changeState(SessionState newState) {
		state = newState;
		if (this == activeSession) {
			for (StatusCallback callback : new ArrayList<StatusCallback>(activeCallbacks)) {
				callback.call(this, newState, null);
			}
		}
	}
}
