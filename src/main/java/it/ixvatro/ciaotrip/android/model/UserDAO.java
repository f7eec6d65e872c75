/*
 * Runs user lookups against remote HTTP services on background AsyncTasks and hands the results to
 * a UserLoaderDelegate on the UI thread. Each public start method creates a new Task subclass,
 * stores it in runningTask and executes it with positional Object arguments that the task casts
 * back. The search tasks build a URL from a configured service base, send the request through
 * NetUtil, map any non-200 status to a localized message and parse a 200 body as a JSON object
 * through UserParser. The delegate must be set before any task completes, and cancelOperation
 * reaches only the task stored last.
 */
package it.ixvatro.ciaotrip.android.model;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.android.utils.NetUtil;
import it.ixvatro.android.utils.ServiceUtil;
import it.ixvatro.ciaotrip.android.parser.UserParser;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.util.properties.PropertiesUtil;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

public final class UserDAO {

	/**
	 * Supplies service URLs, localized message strings and error-message lookup to every task.
	 */
	private Context myContext = null;
	private UserLoaderDelegate delegate;
	/**
	 * Each start method overwrites this, so it holds only the most recently started task; an
	 * earlier task keeps running and still calls the delegate when it finishes.
	 */
	private Task runningTask;

	public UserDAO(Context context) {
		this.myContext = context;
	}

	/**
	 * cancel(true) may interrupt the worker thread, and AsyncTask skips onPostExecute for a
	 * cancelled task, so the delegate gets no call for it; with nothing started this does nothing.
	 */
	public final void cancelOperation() {
		if (runningTask != null) {
			String nameTask = runningTask.getClass().getSimpleName();
			Log.d("UserDAO", "cancelOperation: " + nameTask);
			runningTask.cancel(true);
		}
	}

	/**
	 * A new task object is created on every call because an AsyncTask instance can be executed
	 * only once.
	 */
	public final void searchByUsername(String userName) {
		Log.d("UserDAO", "==>> searchByUsername: START");
		runningTask = new UserSearchByUsernameTask();
		runningTask.execute(userName);
		Log.d("UserDAO", "==>> searchByUsername: END");
	}
	
	/**
	 * The argument order must match the casts in UserSearchByTextTask.doInBackground: String,
	 * Integer, Integer, Location.
	 */
	public final void searchByText(String searchText, int startPage, int pageSize, Location currentLocation) {
		Log.d("UserDAO", "==>> searchByText: START");
		runningTask = new UserSearchByTextTask();
		runningTask.execute(searchText, startPage, pageSize, currentLocation);
		Log.d("UserDAO", "==>> searchByText: END");
	}

	public final void findFacebookUser(String tokenFb) {
		Log.d("UserDAO", "==>> findFacebookUser: START");
		runningTask = new FindFacebookUserTask();
		runningTask.execute(tokenFb);
		Log.d("UserDAO", "==>> findFacebookUser: END");
	}
	
	public final void searchProductLikes(String productId) {
		Log.d("UserDAO", "==>> searchProductLikes: START");
		runningTask = new UsersProductLikesTask();
		runningTask.execute(productId);
		Log.d("UserDAO", "==>> searchProductLikes: END");
	}
	
	/**
	 * Unlike the searches, this task never calls the delegate; completion only plays a
	 * notification sound.
	 */
	public final void uploadPhoto(Uri photoUri, User userAsking) {
		Log.d("UserDAO", "==>> uploadPhoto");
		runningTask = new UserUploadPhotoTask();
		runningTask.execute(photoUri, userAsking);
	}
	
	/**
	 * Throws ClassCastException if the object does not implement UserLoaderDelegate; it must be
	 * called before any task completes, since onPostExecute calls the delegate directly.
	 */
	public final void setDelegate(Object delegate) {
		this.delegate = (UserLoaderDelegate) delegate;
	}

	/**
	 * Shared base type so runningTask can hold any task; Object parameters let each subclass take
	 * its own argument list, checked only by the casts at run time.
	 */
	private abstract class Task extends AsyncTask<Object, Void, List<User>> {}

	private final class UserSearchByUsernameTask extends Task {
		/**
		 * Written by doInBackground on the worker thread and read by onPostExecute on the UI
		 * thread; AsyncTask runs the second only after the first has returned.
		 */
		private String error_message = null;

		@Override
		protected final void onPostExecute(List<User> users) {
			Log.d("UserDAO", "UserSearchByUsernameTask: onPostExecute - START");
			// The delegate sees one of three outcomes: the parsed list with a null message on
			// status 200, null with a message on any other status, or an empty list with a message
			// when an exception is caught.
			delegate.usersLoaded(users, error_message);
			Log.d("UserDAO", "UserSearchByUsernameTask: onPostExecute - END");
		}

		@Override
		protected final List<User> doInBackground(Object... objects) {
			final String SIMPLE_TAG = "UserSearchByUsernameTask: doInBackground";
			Log.d("UserDAO", SIMPLE_TAG + " - START");
			
			List<User> userList = null;
			
	    	String userName = (String) objects[0];

			final String charset = "UTF-8";
			// Starting from an empty list makes the exception path return an empty list rather
			// than null.
			userList = new LinkedList<User>();

			try {
				String sUrl = ServiceUtil.serviceUrl(
						"service_people", myContext);
				// Encoding keeps the name to one path segment. URLEncoder turns a space into '+',
				// which a path keeps as '+', so it becomes "%20": "ann lee" becomes "ann%20lee".
				String encodedUsername = URLEncoder.encode(userName, charset).replace("+", "%20");
				sUrl = sUrl.concat("/" + encodedUsername);
				
				Log.d("UserDAO", "UserSearchByUsernameTask  -  url: " + sUrl);
				HttpResponse response = NetUtil.retrieveStreamNew2(sUrl, null);
				int status = response.getStatusLine().getStatusCode();
				// 401 maps to the authentication message, 404 to the not-found message, and 500 or
				// any other status to the generic message; for example 503 falls through to the
				// default case.
				if (status != HttpStatus.SC_OK) {
					String message;
					switch (status) {
						case HttpStatus.SC_UNAUTHORIZED: message = myContext.getResources().getString(R.string.message_authentication_exception); break;
						case HttpStatus.SC_NOT_FOUND: message = myContext.getResources().getString(R.string.message_resources_not_found_exception); break;
						case HttpStatus.SC_INTERNAL_SERVER_ERROR: message = myContext.getResources().getString(R.string.message_generic_exception); break;
						default: message = myContext.getResources().getString(R.string.message_generic_exception); 
					}
					error_message = message;
					// Returning null here, not the empty list, is what separates an HTTP error
					// from a caught exception for the delegate.
					return null;
				} else {
					InputStream in = response.getEntity().getContent();
					String data = NetUtil.convertInputStreamToString(in, charset);
					UserParser parser = new UserParser();
					// The body must be a JSON object; a top-level array or malformed text throws
					// JSONException, which the catch below turns into an empty list with a
					// message.
					JSONObject jsonObject = new JSONObject(data);
					userList = parser.parse(jsonObject);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure in the block, including network errors and bad JSON, gets its
				// message from FUtils.getErrorMessage rather than from the status mapping.
				error_message = FUtils.getErrorMessage(e, myContext);
			}
			Log.d("UserDAO", SIMPLE_TAG + " - END");
			return userList;
		}
	}

	private final class UserSearchByTextTask extends Task {
		private String error_message = null;

		@Override
		protected final void onPostExecute(List<User> users) {
			Log.d("UserDAO", "UserSearchByTextTask: onPostExecute - START");
			delegate.usersLoaded(users, error_message);
			Log.d("UserDAO", "UserSearchByTextTask: onPostExecute - END");
		}

		@Override
		protected final List<User> doInBackground(Object... objects) {
			Log.d("UserDAO", "UserSearchByTextTask: doInBackground - START");

	    	// These casts sit outside the try block, so a wrong argument type would escape
	    	// doInBackground instead of being turned into an error message.
	    	String searchString = (String) objects[0];
	    	int startPage = (Integer) objects[1];
	    	int pageSize = (Integer) objects[2];
	    	Location currentLocation = (Location) objects[3];

			final String charset = "UTF-8";
			List<User> userList = new LinkedList<User>();

			try {
				String sUrl = ServiceUtil.serviceUrl(
						"service_search_users", myContext);
				
				// URLEncoder turns a space into '+', which a query string reads back as a space,
				// so "ann lee" is sent as "q=ann+lee".
				String searchStringEncoded = URLEncoder.encode((searchString), charset);
				
				String queryText = String.format("q=%s", searchStringEncoded);
				// With startPage 0 and pageSize 20 this yields "page=0&pageSize=20".
				String queryPage = String.format("page=%s&pageSize=%s", String.valueOf(startPage),String.valueOf(pageSize));
				// A null currentLocation throws NullPointerException here, inside the try, and is
				// reported as an empty list with a message; %s prints a double through
				// Double.toString, so 45.46 gives "45.46" and 0.0001 gives "1.0E-4".
				String queryLocation = String.format("lat=%s&lon=%s", currentLocation.getLatitude(),currentLocation.getLongitude());
				// Example result: base + "?q=ann+lee&page=0&pageSize=20&lat=45.46&lon=9.19".
				sUrl = sUrl.concat("?" + queryText + "&" + queryPage + "&" + queryLocation);
				
				Log.d("UserDAO", "UserSearchByTextTask  -  url: " + sUrl);
				HttpResponse response = NetUtil.retrieveStreamNew2(sUrl, null);
				int status = response.getStatusLine().getStatusCode();
				if (status != HttpStatus.SC_OK) {
					String message;
					switch (status) {
						case HttpStatus.SC_UNAUTHORIZED: message = myContext.getResources().getString(R.string.message_authentication_exception); break;
						case HttpStatus.SC_NOT_FOUND: message = myContext.getResources().getString(R.string.message_resources_not_found_exception); break;
						case HttpStatus.SC_INTERNAL_SERVER_ERROR: message = myContext.getResources().getString(R.string.message_generic_exception); break;
						default: message = myContext.getResources().getString(R.string.message_generic_exception); 
					}
					error_message = message;
					return null;
				} else {
					InputStream in = response.getEntity().getContent();
					String data = NetUtil.convertInputStreamToString(in, charset);
					UserParser parser = new UserParser();
					JSONObject jsonObject = new JSONObject(data);
					userList = parser.parse(jsonObject);
				}
			} catch (Exception e) {
				e.printStackTrace();
				error_message = FUtils.getErrorMessage(e, myContext);
			}
			Log.d("UserDAO", "UserSearchByTextTask: doInBackground - END");
			return userList;
		}
	}
	
	private final class FindFacebookUserTask extends Task {
		private String error_message = null;

		@Override
		protected final void onPostExecute(List<User> users) {
			Log.d("UserDAO", "FindFacebookUserTask: onPostExecute - START");
			delegate.usersLoaded(users, error_message);
			Log.d("UserDAO", "FindFacebookUserTask: onPostExecute - END");
		}

		@Override
		protected final List<User> doInBackground(Object... objects) {
			final String SIMPLE_TAG = "FindFacebookUserTask: doInBackground";
			Log.d("UserDAO", SIMPLE_TAG + " - START");
			
			List<User> userList = null;
			
	    	String tokenFb = (String) objects[0];

			final String charset = "UTF-8";
			userList = new LinkedList<User>();

			try {
				String sUrl = ServiceUtil.serviceUrl("service_connections_find", myContext);
				String queryPartProviderId = "providerId=facebook";
				// The logged URL stops before the access token is appended, so the token is not
				// written to the log.
				Log.d("UserDAO", "FindFacebookUserTask  -  url: " + sUrl + "?" + queryPartProviderId);
				// Encoding keeps any '&' or '=' in the token from splitting the query into extra
				// parameters.
				String encodedTokenFb = URLEncoder.encode(tokenFb, charset);
				String queryPartTokenFb = String.format("accessToken=%s", encodedTokenFb);
				sUrl = sUrl.concat("?" + queryPartProviderId + "&" + queryPartTokenFb);
				
				HttpResponse response = NetUtil.retrieveStreamNew2(sUrl, null);
				int status = response.getStatusLine().getStatusCode();
				if (status == HttpStatus.SC_UNAUTHORIZED) {
					// 401 yields an empty result, not an error
					return userList;
				}
				// Statuses other than 401 and 200 are mapped to messages the same way as in the
				// other searches.
				if (status != HttpStatus.SC_OK) {
					String message;
					switch (status) {
						case HttpStatus.SC_UNAUTHORIZED: message = myContext.getResources().getString(R.string.message_authentication_exception); break;
						case HttpStatus.SC_NOT_FOUND: message = myContext.getResources().getString(R.string.message_resources_not_found_exception); break;
						case HttpStatus.SC_INTERNAL_SERVER_ERROR: message = myContext.getResources().getString(R.string.message_generic_exception); break;
						default: message = myContext.getResources().getString(R.string.message_generic_exception); 
					}
					error_message = message;
					return null;
				} else {
					InputStream in = response.getEntity().getContent();
					String data = NetUtil.convertInputStreamToString(in, charset);
					UserParser parser = new UserParser();
					JSONObject jsonObject = new JSONObject(data);
					userList = parser.parse(jsonObject);
				}
			} catch (Exception e) {
				e.printStackTrace();
				error_message = FUtils.getErrorMessage(e, myContext);
			}
			Log.d("UserDAO", SIMPLE_TAG + " - END");
			return userList;
		}
	}
	
	private final class UsersProductLikesTask extends Task {
		private String error_message = null;

		@Override
		protected final void onPostExecute(List<User> users) {
			Log.d("UserDAO", "UsersProductLikesTask: onPostExecute - START");
			delegate.usersLoaded(users, error_message);
			Log.d("UserDAO", "UsersProductLikesTask: onPostExecute - END");
		}

		@Override
		protected final List<User> doInBackground(Object... objects) {
			final String SIMPLE_TAG = "UsersProductLikesTask: doInBackground";
			Log.d("UserDAO", SIMPLE_TAG + " - START");
			
			List<User> userList = null;
			
	    	String productId = (String) objects[0];

			final String charset = "UTF-8";
			userList = new LinkedList<User>();

			try {
				// Unlike the other tasks, the base URL comes from a fixed path rather than from a
				// configuration key.
				String sUrl = ServiceUtil.serviceUrlATLab("/v1/public/community/likes", myContext);
				String encodedProductId = URLEncoder.encode(productId, charset);
				// The company id from the properties is inserted as is, while the product id is
				// encoded, so a product id "a&b" is sent as "a%26b".
				sUrl = sUrl.concat("?companyId=" + PropertiesUtil.getCompanyId(myContext) + "&productId=" + encodedProductId);
				
				Log.d("UserDAO", "UsersProductLikesTask  -  url: " + sUrl);
				HttpResponse response = NetUtil.retrieveStreamNew2(sUrl, null);
				int status = response.getStatusLine().getStatusCode();
				if (status != HttpStatus.SC_OK) {
					String message;
					switch (status) {
						case HttpStatus.SC_UNAUTHORIZED: message = myContext.getResources().getString(R.string.message_authentication_exception); break;
						case HttpStatus.SC_NOT_FOUND: message = myContext.getResources().getString(R.string.message_resources_not_found_exception); break;
						case HttpStatus.SC_INTERNAL_SERVER_ERROR: message = myContext.getResources().getString(R.string.message_generic_exception); break;
						default: message = myContext.getResources().getString(R.string.message_generic_exception); 
					}
					error_message = message;
					return null;
				} else {
					InputStream in = response.getEntity().getContent();
					String data = NetUtil.convertInputStreamToString(in, charset);
					UserParser parser = new UserParser();
					JSONObject jsonObject = new JSONObject(data);
					userList = parser.parse(jsonObject);
				}
			} catch (Exception e) {
				e.printStackTrace();
				error_message = FUtils.getErrorMessage(e, myContext);
			}
			Log.d("UserDAO", SIMPLE_TAG + " - END");
			return userList;
		}
	}
	
	private final class UserUploadPhotoTask extends Task {
		private String error_message = null;

		@Override
		protected final void onPostExecute(List<User> result) {
			Log.d("UserDAO", "UserUploadPhotoTask: onPostExecute");
			// Plays the sound whether or not the upload succeeded; neither the result nor
			// error_message is passed on.
			FUtils.playSoundNotification(myContext);
		}

		@Override
		protected final List<User> doInBackground(Object... objects) {
			Log.d("UserDAO", "UserUploadPhotoTask: doInBackground - START");
			
	    	Uri photoUri = (Uri) objects[0];
	    	User userAsking = (User) objects[1];
	    	
			final String charset = "UTF-8";
			List<User> userList = new LinkedList<User>();

			try {
				String sUrl = ServiceUtil.serviceUrl("service_user_change_image", myContext);
				Log.d("UserDAO", "UserUploadPhotoTask - serviceUrl: " + sUrl);
				
				String basicAuth = null;
				// With no user, basicAuth stays null and is passed to NetUtil.userUploadPhoto that
				// way.
				if (userAsking != null) {
					basicAuth = userAsking.getBasicAuth();
				}
				// Only whether a credential exists is logged, never its value.
				Log.d("UserDAO", "UserUploadPhotoTask  -  basicAuth: " + (basicAuth != null ? "present" : "none"));
				HttpResponse response = NetUtil.userUploadPhoto(sUrl, photoUri, basicAuth, myContext);
				int status = response.getStatusLine().getStatusCode();
				// A non-200 status sets the message but does not return early, so the response
				// body below is still read and logged.
				if (status != HttpStatus.SC_OK) {
					String message;
					switch (status) {
						case HttpStatus.SC_UNAUTHORIZED: message = myContext.getResources().getString(R.string.message_authentication_exception); break;
						case HttpStatus.SC_NOT_FOUND: message = myContext.getResources().getString(R.string.message_resources_not_found_exception); break;
						case HttpStatus.SC_INTERNAL_SERVER_ERROR: message = myContext.getResources().getString(R.string.message_generic_exception); break;
						default: message = myContext.getResources().getString(R.string.message_generic_exception); 
					}
					error_message = message;
				}
				InputStream data_json = response.getEntity().getContent();
				String data = NetUtil.convertInputStreamToString(data_json, charset);
				
				Log.d("UserDAO", "data = " + data);
			} catch (Exception e) {
				e.printStackTrace();
				// Unlike the search tasks, every exception here gets the fixed registration error
				// string instead of a message derived from the exception.
				error_message = myContext.getResources().getString(R.string.message_user_registration_generic_error);
			}
			Log.d("UserDAO", "UserUploadPhotoTask: doInBackground - END");
			// Always an empty list, since the upload response is only logged and never parsed into
			// users.
			return userList;
		}
	}
}
