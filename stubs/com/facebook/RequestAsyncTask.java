/*
 * Facebook SDK 3 stand-in (sign-in service, no network): answers a Request off the main thread
 * and hands the Response to its callback on the main thread.
 */
package com.facebook;

import android.os.AsyncTask;

public class RequestAsyncTask extends AsyncTask<Void, Void, Response> {

	private final Request request;

	public RequestAsyncTask(Request request) {
		this.request = request;
	}

	@Override
	protected Response doInBackground(Void... params) {
		// Reads local maps only, where the SDK's task makes an HTTP call.
		return request.answer();
	}

	@Override
	protected void onPostExecute(Response response) {
		if (request.callback != null) {
			request.callback.onCompleted(response);
		}
	}
}
