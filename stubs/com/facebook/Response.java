/*
 * Facebook SDK 3 stand-in (sign-in service, no network): a Graph answer or its error.
 */
package com.facebook;

import com.facebook.model.GraphObject;

/**
 * Lacks the SDK's accessors for the request and the connection.
 */
public class Response {

	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(GraphObject graphObject, FacebookRequestError error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	public final GraphObject getGraphObject() {
		return graphObject;
	}

	public final FacebookRequestError getError() {
		return error;
	}
}
