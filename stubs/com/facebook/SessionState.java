/*
 * Facebook SDK 3 stand-in (sign-in service, no network): the states a Session goes through.
 */
package com.facebook;

/**
 * No OPENING, OPENED_TOKEN_UPDATED or CLOSED_LOGIN_FAILED, all of which the SDK has.
 */
public enum SessionState {
	CREATED, CREATED_TOKEN_LOADED, OPENED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
