/*
 * Tells Spring's RestTemplate which responses are errors and what to do with them. hasError flags
 * 4xx and 5xx statuses, and handleError only logs the status line and the body.
 */
package it.jalmenia.atlab.androidappmobile.rest;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;

public final class ResponseErrorHandler implements org.springframework.web.client.ResponseErrorHandler
{

	@Override
	public void handleError(ClientHttpResponse response) throws IOException
	{
		// handleError returns without throwing, so an error response does not raise an exception
		// from here.
		Log.e("RestClient", "Response error: " + response.getStatusCode() + " " + response.getStatusText());
		Log.e("RestClient", "Body:" + getStringFromInputStream(response.getBody()));

	}

	@Override
	public boolean hasError(ClientHttpResponse response) throws IOException
	{
		HttpStatus.Series series = response.getStatusCode().series();
		// For example, 404 and 503 count as errors, while 200 and 302 do not.
		return (HttpStatus.Series.CLIENT_ERROR.equals(series) || HttpStatus.Series.SERVER_ERROR.equals(series));
	}

	// convert InputStream to String
	private static String getStringFromInputStream(InputStream is)
	{

		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();

		String line;
		try {
			br = new BufferedReader(new InputStreamReader(is));
			// readLine drops line breaks, so a body with lines a and b is logged as ab. On a read
			// error the trace is printed and the text read so far is returned.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();

	}
}
