/*
 * Adds HTTP Basic authentication to every outgoing REST request while a user is logged in, then
 * passes the request on unchanged.
 */
package it.jalmenia.atlab.androidappmobile.rest;

import android.content.Context;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.model.User;

import java.io.IOException;

import org.apache.commons.codec.binary.Base64;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public final class Interceptor implements ClientHttpRequestInterceptor {

	private Context context;
	
	public Interceptor(Context context) {
		this.context = context;
	}
	
	@Override
	public ClientHttpResponse intercept(HttpRequest req, byte[] body,
			ClientHttpRequestExecution execution) throws IOException {
		// Requests made while nobody is logged in go out with no Authorization header.
		if(FUtils.isUserLogged(context)) {
			User logged = FUtils.getUserLogged(context);
			HttpHeaders headers = req.getHeaders();
			byte[] encodedBytes = Base64.encodeBase64((logged.getEmailAddress()+":"+logged.getPassword()).getBytes());
			// A Facebook log-in has no password: the basicAuth the server handed out names the user.
			if (logged.getPassword() == null) encodedBytes = logged.getBasicAuth().getBytes();
			// add appends rather than replaces, so any Authorization header already on the request
			// stays as well.
			headers.add("Authorization", "Basic "+new String(encodedBytes));
			
		}
		return execution.execute(req, body);
	}

}
