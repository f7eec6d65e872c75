/*
 * Facebook SDK 3 stand-in (sign-in service, no network). A Graph request is answered from
 * StandIn.graph by its path, and only for an open session; otherwise with a FacebookRequestError.
 * Answered POSTs are recorded in StandIn.posts.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONObject;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				GraphObject me = response.getGraphObject();
				callback.onCompleted(me != null ? new GraphUser(me.getInnerJSONObject()) : null, response);
			}
		});
	}

	public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
		return new Request(session, graphPath, null, HttpMethod.GET, callback);
	}

	public final RequestAsyncTask executeAsync() {
		RequestAsyncTask task = new RequestAsyncTask(this);
		task.execute();
		return task;
	}

	/**
	 * httpMethod only decides whether the call is recorded, and a GET's parameters are dropped.
	 * Facebook's Request sends parameters to the Graph API with every method.
	 */
	final Response answer() {
		if (session == null || !session.isOpened()) {
			return new Response(null, new FacebookRequestError("Session is not open"));
		}
		JSONObject answer;
		synchronized (StandIn.graph) {
			answer = StandIn.graph.get(graphPath);
		}
		if (answer == null) {
			return new Response(null, new FacebookRequestError("Unknown path components: /" + graphPath));
		}
		if (httpMethod == HttpMethod.POST) {
			synchronized (StandIn.posts) {
				StandIn.posts.add(parameters != null ? parameters : new Bundle());
			}
		}
		return new Response(new GraphObject(answer), null);
	}
}
