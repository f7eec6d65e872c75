/*
 * Reports an abuse to the report service in the background. sendAbuse hands an Abuse and a User to
 * a new ReportAbuseTask. That task's doInBackground builds form fields according to the object
 * type, posts them with the user's basic auth and reads the "status" field of the JSON reply.
 * Failures are recorded in the task's own error_message field. Back on the UI thread,
 * onPostExecute plays a notification sound. The Context given to the constructor is used by the
 * task after sendAbuse returns, for the service URL, error strings and the sound.
 */
package it.ixvatro.ciaotrip.android.model;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.android.utils.NetUtil;
import it.ixvatro.android.utils.ServiceUtil;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final public class ReportDAO {

	/**
	 * Used from the worker thread to resolve the URL and error messages, and from the UI thread to
	 * play the sound.
	 */
	private Context 					myContext 			= null;
	/**
	 * Holds the most recently started task; each sendAbuse call replaces the reference without
	 * touching an earlier task that is still running.
	 */
	private Task 							runningTask;
	
	
	public ReportDAO(Context context) {
		super();
		
		myContext = context;
	}	

	
	/**
	 * Fixes the AsyncTask types: Object parameters (abuse, user), no progress, and a String result
	 * that is the reply's status.
	 */
	private abstract class Task extends AsyncTask<Object, Void, String> {}
	
	
	/**
	 * Returns at once while the network work runs on the AsyncTask. Arguments go in this order
	 * because doInBackground reads index 0 as the Abuse and index 1 as the User.
	 */
	public void sendAbuse(Abuse abuse, User user) {
		Log.d("ReportDAO", "==>> send");

		runningTask = new ReportAbuseTask();
		runningTask.execute(abuse, user);
	}
	
	
	private final class ReportAbuseTask extends Task {		
		
		/**
		 * Set on the worker thread when the request throws or returns a non-200 status; stays null
		 * on success.
		 */
		private String error_message		= null;

		@Override
		protected String doInBackground(Object... params) {
			Log.d("ReportDAO", "ReportAbuseTask: doInBackground - START");
			
			String resp = null;
			
			Abuse abuse = (Abuse)params[0];
			User user = (User)params[1];
			
			String encoding = "UTF-8";

			try {
				String serviceUrl = ServiceUtil.serviceUrl("service_report", myContext);
				Log.d("ReportDAO", "serviceUrl: " + serviceUrl);
				
				List<NameValuePair> nameValuePairs = null;

				
				// Only the exact, case-sensitive types Product and Feedback are sent. A Product
				// report carries objectId, objectType, abuseType and text, while a Feedback report
				// carries only objectType and text. Any other type returns null without a request
				// and without an error message. A null abuse throws here inside the try.
				if(abuse.getObjectType().equals("Product")) {
					nameValuePairs = new ArrayList<NameValuePair>(4);
					
					nameValuePairs.add(new BasicNameValuePair("objectId", abuse.getObjectId()));
					nameValuePairs.add(new BasicNameValuePair("objectType", abuse.getObjectType()));				
					nameValuePairs.add(new BasicNameValuePair("abuseType", abuse.getAbuseType()));
					nameValuePairs.add(new BasicNameValuePair("text", abuse.getText()));
					
					Log.d("ReportDAO", "ReportAbuseTask - nameValuePairs: " + nameValuePairs.toString());			
				} else if(abuse.getObjectType().equals("Feedback")) {
					nameValuePairs = new ArrayList<NameValuePair>(2);
					
					nameValuePairs.add(new BasicNameValuePair("objectType", abuse.getObjectType()));				
					nameValuePairs.add(new BasicNameValuePair("text", abuse.getText()));
					
					Log.d("ReportDAO", "ReportAbuseTask - nameValuePairs: " + nameValuePairs.toString());			
				} else {
					return resp;					
				}
								
			
				String basicAuth = null;
				// A null user posts with a null credential.
				if (user != null)
					basicAuth = user.getBasicAuth();
				Log.d("ReportDAO", "ReportAbuseTask  -  basicAuth: " + (basicAuth != null ? "<set>" : null));	
				
				HttpResponse httpResponse = NetUtil.postDataNew(serviceUrl, nameValuePairs, basicAuth);
			
			    StatusLine statusLine = httpResponse.getStatusLine();
			    
				int statusCode = statusLine.getStatusCode();
				// Any status other than 200, including other 2xx codes, yields null and the
				// generic error string without reading the body.
				if(statusCode != 200) {
					error_message = myContext.getResources().getString(R.string.message_generic_exception);
					return null;
				} else { 
					InputStream content = httpResponse.getEntity().getContent();
					String result = NetUtil.convertInputStreamToString(content, encoding);
																		
					JSONObject json = new JSONObject(result);
					// A reply with no status, or with status set to JSON null, gives a null result
					// just like a failure; for example {"status":"OK"} gives "OK".
					if (json.isNull("status")) {
						resp = null;

					} else {
						resp = json.getString("status");
					}
				}			
								
			} catch(Exception e) {
				e.printStackTrace();
				
				// Any exception, from URL lookup to malformed JSON, becomes a user-facing message,
				// and resp stays null because it is assigned only after parsing succeeds.
				error_message = FUtils.getErrorMessage(e, myContext);
			}					
			
			Log.d("ReportDAO", "ReportAbuseTask: doInBackground - END");
			
			return resp;
		}

		
		/**
		 * Runs on the UI thread after doInBackground and plays the notification for every outcome,
		 * success or failure.
		 */
		protected void onPostExecute(String resp) {					
			Log.d("ReportDAO", "ReportAbuseTask: onPostExecute - START");
			
			FUtils.playSoundNotification(myContext);
			
			Log.d("ReportDAO", "ReportAbuseTask: onPostExecute - END");
		}
		
		
	}
}
