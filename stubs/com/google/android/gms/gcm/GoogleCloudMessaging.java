/*
 * Stand-in for Google Cloud Messaging (push service), which no registry serves. It keeps the
 * members the app calls: register() hands out a registration id generated locally; no push ever
 * arrives by itself (a push is a com.google.android.c2dm.intent.RECEIVE broadcast to the app).
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public final class GoogleCloudMessaging {

	/** Values of the "message_type" extra of a received push. */
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		// Local random id, never throwing; the real register gets the id from the GCM server and
		// may throw IOException.
		String regId = "standin-" + UUID.randomUUID();
		Log.d("GoogleCloudMessaging", context.getPackageName() + " registered for senders " + java.util.Arrays.toString(senderIds));
		return regId;
	}
}
