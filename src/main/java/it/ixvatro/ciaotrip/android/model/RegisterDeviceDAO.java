/*
 * Registers a device for push notifications and binds a user to it or unbinds one, each call
 * running a separate AsyncTask. Every task posts source=android and the registration id to a URL
 * built by ServiceUtil.serviceUrl from a key. The two user calls also send the user's basic-auth
 * credential. Each task then reads a status field from a 200 JSON reply. On failure a message
 * string goes into the task's error_message, which onPostExecute only logs; none of the three
 * public methods returns or reports the status.
 */
package it.ixvatro.ciaotrip.android.model;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.android.utils.NetUtil;
import it.ixvatro.android.utils.ServiceUtil;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class RegisterDeviceDAO {

	/**
	 * Holds only the most recently started task; each public method overwrites it.
	 */
	private Task runningTask;

	/**
	 * Used on the worker thread to resolve service URLs and message strings.
	 */
	private Context myContext = null; 

	public RegisterDeviceDAO(Context context) {
		super();
		this.myContext = context;
	}

	/**
	 * Registers the device for notifications (runs in background)
	 */
	public final void registrationDevice(String regId) {

		Log.d("RegisterDeviceDAO", "==>> registrationDevice: START");

		// The regId is the only task argument; doInBackground reads it from arg0[0].
		runningTask = new RegistrationDeviceTask();
		runningTask.execute(regId);

		Log.d("RegisterDeviceDAO", "==>> registrationDevice: END");
	}


	/**
	 * Registers the user for notifications on this device (runs in background)
	 */
	public final void registrationUser(String regId, User user) {

		Log.d("RegisterDeviceDAO", "==>> registrationUser: START");

		runningTask = new RegistrationUserTask();
		// Arguments are read by position, arg0[0] as the String regId and arg0[1] as the User, so
		// this order must be kept.
		runningTask.execute(regId, user);

		Log.d("RegisterDeviceDAO", "==>> registrationUser: END");
	}

	/**
	 * Unregisters the user from notifications on this device (runs in background)
	 */
	public final void unregistrationUser(String regId, User user) {

		Log.d("RegisterDeviceDAO", "==>> unregistrationUser: START");

		runningTask = new UnregistrationUserTask();
		// Same argument order as registrationUser; a null user leaves basicAuth null.
		runningTask.execute(regId, user);

		Log.d("RegisterDeviceDAO", "==>> unregistrationUser: END");
	}

	/**
	 * Shared AsyncTask type so runningTask can hold any of the three tasks; parameters are plain
	 * Objects, cast inside each task.
	 */
	private abstract class Task extends AsyncTask<Object, Void, String> {
	}

	private final class RegistrationDeviceTask extends Task {

		/**
		 * Written in doInBackground and read in onPostExecute, carrying the failure message from
		 * the worker to the main thread.
		 */
		private String error_message = null;

		/**
		 * Runs on the main thread after doInBackground; the returned status is not inspected, and
		 * only a stored error is logged.
		 */
		@Override
		protected void onPostExecute(String result) {

			Log.d("RegisterDeviceDAO", "RegistrationDeviceTask: onPostExecute - START");

			if ( error_message != null ) {
				Log.d("RegisterDeviceDAO", "Error: " + error_message);
			}

			Log.d("RegisterDeviceDAO", "RegistrationDeviceTask: onPostExecute - END");
		}

		@Override
		protected String doInBackground(Object... arg0) {

			// Stays null unless a 200 reply carries a non-null status, so null is returned on
			// every failure path.
			String status = null;

			Log.d("RegisterDeviceDAO", "RegistrationDeviceTask: doInBackground - START");

			String regId = (String) arg0[0];

			try {

				// REQUEST

				String url = ServiceUtil.serviceUrl("service_notifications_register_device", myContext);
				Log.d("RegisterDeviceDAO", "serviceUrl: " + url);

				// Capacity 2 matches the two form fields added below.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("source", "android"));
				nameValuePairs.add(new BasicNameValuePair("regId", regId));
				Log.d("RegisterDeviceDAO", "RegistrationDeviceTask - nameValuePairs: " + nameValuePairs.toString());

				// Passes null for the credential, unlike the two user tasks.
				HttpResponse response = NetUtil.postDataNew(url, nameValuePairs, null);

				int status_code = response.getStatusLine().getStatusCode();

				switch (status_code) {
				case 200: // OK

					String json_string = NetUtil.convertInputStreamToString(response.getEntity().getContent(), "UTF-8");

					JSONObject json = new JSONObject(json_string);

					// isNull is true both for a missing key and for a JSON null, so either gives a
					// null status; e.g. {"status":"ok"} yields "ok", while {} yields null.
					status = (json.isNull("status")) ? null : json.getString("status");

					break;
				// A 500 and any other non-200 code are handled alike, with the generic message and
				// a null result.
				case 500: // ERROR
					error_message = myContext.getResources().getString(R.string.message_generic_exception);
					return null;
				default: // ERROR
					error_message = myContext.getResources().getString(R.string.message_generic_exception);
					return null;
				}

			} catch (Exception e) {
				// Any exception from the request, from reading or from JSON parsing lands here;
				// FUtils turns it into a message and status stays null.
				e.printStackTrace();
				error_message = FUtils.getErrorMessage(e, myContext);
			}

			Log.d("RegisterDeviceDAO", "RegistrationDeviceTask: doInBackground - END");

			return status;
		}
	}

	/**
	 * Like RegistrationDeviceTask, but posts to the register-user service and sends the given
	 * user's credential.
	 */
	private final class RegistrationUserTask extends Task {

		private String error_message = null;

		@Override
		protected void onPostExecute(String result) {

			Log.d("RegisterDeviceDAO", "RegistrationUserTask: onPostExecute - START");

			if ( error_message != null ) {
				Log.d("RegisterDeviceDAO", "Error: " + error_message);
			}

			Log.d("RegisterDeviceDAO", "RegistrationUserTask: onPostExecute - END");
		}

		@Override
		protected String doInBackground(Object... arg0) {

			String status = null;

			Log.d("RegisterDeviceDAO", "RegistrationUserTask: doInBackground - START");

			String regId = (String) arg0[0];
			// Cast order mirrors registrationUser's execute arguments.
			User user = (User) arg0[1];

			try {

				// REQUEST

				String url = ServiceUtil.serviceUrl("service_notifications_register_user", myContext);
				Log.d("RegisterDeviceDAO", "serviceUrl: " + url);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("source", "android"));
				nameValuePairs.add(new BasicNameValuePair("regId", regId));
				Log.d("RegisterDeviceDAO", "RegistrationUserTask - nameValuePairs: " + nameValuePairs.toString());

				String basicAuth = null;

				if (user != null) {
					// Uses getBasicAuth, while the product upload uses getBasicAuthEmail.
					basicAuth = user.getBasicAuth();
				}

				// Logs whether a credential is present, not its value.
				Log.d("RegisterDeviceDAO", "RegistrationDeviceTask  -  basicAuth: " + (basicAuth != null ? "set" : "none"));

				HttpResponse response = NetUtil.postDataNew(url, nameValuePairs, basicAuth);

				int status_code = response.getStatusLine().getStatusCode();

				switch (status_code) {
				case 200: // OK

					String json_string = NetUtil.convertInputStreamToString(response.getEntity().getContent(), "UTF-8");

					JSONObject json = new JSONObject(json_string);

					status = (json.isNull("status")) ? null : json.getString("status");

					break;
				case 500: // ERROR
					error_message = myContext.getResources().getString(R.string.message_generic_exception);
					return null;
				default: // ERROR
					error_message = myContext.getResources().getString(R.string.message_generic_exception);
					return null;
				}

			} catch (Exception e) {
				e.printStackTrace();
				error_message = FUtils.getErrorMessage(e, myContext);
			}

			Log.d("RegisterDeviceDAO", "RegistrationUserTask: doInBackground - END");

			return status;
		}
	}

	/**
	 * Mirror of RegistrationUserTask aimed at the unregister-user service; only the service key
	 * differs from the register-user request.
	 */
	private final class UnregistrationUserTask extends Task {

		private String error_message = null;

		@Override
		protected void onPostExecute(String result) {

			Log.d("RegisterDeviceDAO", "UnregistrationUserTask: onPostExecute - START");

			if ( error_message != null ) {
				Log.d("RegisterDeviceDAO", "Error: " + error_message);
			}

			Log.d("RegisterDeviceDAO", "UnregistrationUserTask: onPostExecute - END");
		}

		@Override
		protected String doInBackground(Object... arg0) {

			String status = null;

			Log.d("RegisterDeviceDAO", "UnregistrationUserTask: doInBackground - START");

			String regId = (String) arg0[0];
			User user = (User) arg0[1];

			try {

				// REQUEST

				String url = ServiceUtil.serviceUrl("service_notifications_unregister_user", myContext);
				Log.d("RegisterDeviceDAO", "serviceUrl: " + url);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("source", "android"));
				nameValuePairs.add(new BasicNameValuePair("regId", regId));
				Log.d("RegisterDeviceDAO", "UnregistrationUserTask - nameValuePairs: " + nameValuePairs.toString());

				String basicAuth = null;

				if (user != null) {
					basicAuth = user.getBasicAuth();
				}

				Log.d("RegisterDeviceDAO", "UnregistrationUserTask  -  basicAuth: " + (basicAuth != null ? "set" : "none"));

				HttpResponse response = NetUtil.postDataNew(url, nameValuePairs, basicAuth);

				int status_code = response.getStatusLine().getStatusCode();

				switch (status_code) {
				case 200: // OK

					String json_string = NetUtil.convertInputStreamToString(response.getEntity().getContent(), "UTF-8");

					JSONObject json = new JSONObject(json_string);

					// Parsed as in the other tasks; status is null when the key is absent or JSON
					// null.
					status = (json.isNull("status")) ? null : json.getString("status");

					break;
				case 500: // ERROR
					error_message = myContext.getResources().getString(R.string.message_generic_exception);
					return null;
				default: // ERROR
					error_message = myContext.getResources().getString(R.string.message_generic_exception);
					return null;
				}

			} catch (Exception e) {
				// Exceptions are printed and turned into a message string for onPostExecute to
				// log.
				e.printStackTrace();
				error_message = FUtils.getErrorMessage(e, myContext);
			}

			Log.d("RegisterDeviceDAO", "UnregistrationUserTask: doInBackground - END");

			// Null on any non-200 code or exception, otherwise the server's status value.
			return status;
		}
	}
}
