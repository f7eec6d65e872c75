/*
 * Facebook SDK 3 stand-in (sign-in service, no network): why a Graph request failed.
 */
package com.facebook;

/**
 * Holds only a message; the SDK's class also carries error codes and types.
 */
public final class FacebookRequestError {

	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
