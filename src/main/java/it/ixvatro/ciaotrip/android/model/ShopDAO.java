/*
 * Fetches and creates shops on a remote service, one AsyncTask per request. Each public request
 * method starts a fresh task and keeps it in runningTask, so cancelOperation can stop the latest
 * one. The three search tasks issue GET requests with query parameters, while ShopCreateTask posts
 * form fields. Every task turns the JSON reply into Shop objects with ShopParser and, on the UI
 * thread, passes the list and any error message to the shared delegate, which must be set before a
 * task finishes. The Context from the constructor resolves service URLs, the company id and error
 * strings.
 */
package it.ixvatro.ciaotrip.android.model;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.android.utils.NetUtil;
import it.ixvatro.android.utils.ServiceUtil;
import it.ixvatro.ciaotrip.android.parser.ShopParser;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.util.properties.PropertiesUtil;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final public class ShopDAO {
	
	/**
	 * Read from worker threads while building URLs and error messages.
	 */
	private Context 						myContext 			= null;	
	/**
	 * Holds only the last started task; starting another request overwrites it, so an earlier task
	 * keeps running and still reports to the delegate.
	 */
	private Task 							runningTask;	
	/**
	 * Shared by all tasks of this DAO; if it is null, onPostExecute throws NullPointerException on
	 * the UI thread.
	 */
	private ShopLoaderDelegate			delegate;

	
	public ShopDAO(Context context) {
		super();
		
		myContext = context;
	}

	
	/**
	 * Fixes the AsyncTask types for every request: Object parameters in a per-task order, no
	 * progress, and a List of Shop as the result.
	 */
	private abstract class Task extends AsyncTask<Object, Void, List<Shop>> {}
	
	
	/**
	 * Calls AsyncTask.cancel(true), which may interrupt the worker thread; a cancelled task does
	 * not run onPostExecute, so the delegate hears nothing from it. Does nothing if no request was
	 * ever started.
	 */
	public void cancelOperation() {
		if(runningTask != null) {
			String taskclassName = runningTask.getClass().getSimpleName();
			Log.d("ShopDAO", "cancelOperation: " + taskclassName);
			
			runningTask.cancel(true);		
		}
	}
	
	
	/**
	 * Parameters are passed positionally and must match the indices ShopSearchByTextTask reads:
	 * text, page number, page size, location, user. The int arguments are boxed to Integer by the
	 * varargs call.
	 */
	public void searchByText(String searchText, int pageNo, int pageSize, Location currentLocation, User user) {
		Log.d("ShopDAO", "==>> searchByText: START");

		runningTask = new ShopSearchByTextTask();
		runningTask.execute(searchText, pageNo, pageSize, currentLocation, user);

		Log.d("ShopDAO", "==>> searchByText: END");	
	}
	

	/**
	 * Location first, then user, matching ShopSearchNearestTask's indices.
	 */
	public void searchNearest(Location currentLocation, User user) {
		Log.d("ShopDAO", "==>> searchNearest: START");

		runningTask = new ShopSearchNearestTask();
		runningTask.execute(currentLocation, user);

		Log.d("ShopDAO", "==>> searchNearest: END");	
	}
	
	
	/**
	 * Name, location, user, in the order ShopSearchByNameTask unpacks them.
	 */
	public void searchByName(String name, Location currentLocation, User user) {
		Log.d("ShopDAO", "==>> searchByName: START");

		runningTask = new ShopSearchByNameTask();
		runningTask.execute(name, currentLocation, user);

		Log.d("ShopDAO", "==>> searchByName: END");	
	}
	
	
	/**
	 * Name, location, user, in the order ShopCreateTask unpacks them; the result comes back
	 * through the delegate just as a search result does.
	 */
	public void create(String name, Location currentLocation, User user) {
		Log.d("ShopDAO", "==>> create: START");

		runningTask = new ShopCreateTask();
		runningTask.execute(name, currentLocation, user);

		Log.d("ShopDAO", "==>> create: END");	
	}


	/**
	 * Accepts Object but casts at once, so anything that is not a ShopLoaderDelegate throws
	 * ClassCastException here; null passes the cast.
	 */
	public void setDelegate(Object delegate) {
		this.delegate = (ShopLoaderDelegate)delegate;		
	}
	
	
	/**
	 * GET search by free text, with paging, relative to the current location.
	 */
	private final class ShopSearchByTextTask extends Task {
		
		
		/**
		 * Each task instance has its own message, so tasks running at the same time do not
		 * overwrite each other's errors.
		 */
		private String error_message		= null;
	

		@Override
		protected List<Shop> doInBackground(Object... params) {
			Log.d("ShopDAO", "ShopSearchByTextTask: doInBackground - START");

			// Starts empty, so an exception before parsing yields an empty list, whereas a non-200
			// reply yields null.
			List<Shop> responseShops = new LinkedList<Shop>();
		
			String searchText = (String)params[0];
			int pageNo = (Integer)params[1];
			int pageSize = (Integer)params[2];
			Location currentLocation = (Location)params[3];
			User user = (User)params[4];
			
			String encoding = "UTF-8";

			try {
				String serviceUrl = ServiceUtil.serviceUrlATLab("/v1/public/shops/search", myContext);
				
				// Form-encodes the text so spaces and reserved characters survive in the query;
				// for example "pizza & pasta" becomes "pizza+%26+pasta". A null text throws here
				// and ends in the catch block.
				String encodedName = URLEncoder.encode(searchText, encoding);				
				String q = String.format("q=%s", encodedName);
				String page = String.format("page=%s&pageSize=%s", String.valueOf(pageNo), String.valueOf(pageSize));
				// %s formats each double with Double.toString, so the decimal point stays a dot
				// whatever the device locale, e.g. lat=45.07&lon=7.68. A null location throws here
				// and is reported as an error.
				String lat = String.format("lat=%s&lon=%s", currentLocation.getLatitude(), currentLocation.getLongitude());


				// Example: company 3, text pizza, page 1 and page size 20 give
				// ?companyId=3&q=pizza&page=1&pageSize=20&lat=45.07&lon=7.68 after the service
				// URL.
				String url = serviceUrl+"?companyId="+PropertiesUtil.getCompanyId(myContext)+"&"+q+"&"+page+"&"+lat;
				Log.d("ShopDAO", "ShopSearchByTextTask  -  url: " + url);

			
				String basicAuth = null;
				// The searches authenticate with the email-based credential, while create uses
				// getBasicAuth; no user means a null credential.
				if (user != null)
					basicAuth = user.getBasicAuthEmail();
				Log.d("ShopDAO", "ShopSearchByTextTask  -  basicAuth: " + (basicAuth != null ? "<set>" : null));	
				
				HttpResponse httpResponse = NetUtil.retrieveStreamNew2(url, basicAuth);
			
			    StatusLine statusLine = httpResponse.getStatusLine();
			    
				int statusCode = statusLine.getStatusCode();
				// Any status but 200 returns null with the generic message, without reading the
				// body.
				if(statusCode != 200) {
					error_message = myContext.getResources().getString(R.string.message_generic_exception);
					return null;
				} else { 
					InputStream content = httpResponse.getEntity().getContent();
					String result = NetUtil.convertInputStreamToString(content, encoding);
																		
					JSONObject resultJSON = new JSONObject(result);
					
					ShopParser parser = new ShopParser();
					// The parser's list replaces the empty default.
					responseShops = parser.parse(resultJSON);				
				}			
								
			} catch(Exception e) {
				e.printStackTrace();
				
				// Network, JSON and parsing exceptions all end here; the return below then hands
				// back whatever list was last assigned, normally the empty default.
				error_message = FUtils.getErrorMessage(e, myContext);
			}					
			
			Log.d("ShopDAO", "ShopSearchByTextTask: doInBackground - END");
			
			return responseShops;
		}

		
		/**
		 * Runs on the UI thread. The delegate receives null shops plus a message after a non-200
		 * status, a list plus a message after an exception, and the parsed list with a null
		 * message on success.
		 */
		protected void onPostExecute(List<Shop> responseShops) {					
			Log.d("ShopDAO", "ShopSearchByTextTask: onPostExecute - START");

			delegate.shopsLoaded(responseShops, error_message);
			
			Log.d("ShopDAO", "ShopSearchByTextTask: onPostExecute - END");				
		}

		
	}
	
	
	/**
	 * GET of shops around the current location, with no text or paging.
	 */
	private final class ShopSearchNearestTask extends Task {

		private String error_message		= null;
	

		@Override
		protected List<Shop> doInBackground(Object... params) {
			Log.d("ShopDAO", "ShopSearchNearestTask: doInBackground - START");

			List<Shop> responseShops = new LinkedList<Shop>();
		
			Location currentLocation = (Location)params[0];
			User user = (User)params[1];
			
			String encoding = "UTF-8";
			
			try {
				String serviceUrl = ServiceUtil.serviceUrlATLab("/v1/public/shops", myContext);
				
				String lat = String.format("lat=%s&lon=%s", currentLocation.getLatitude(), currentLocation.getLongitude());

				// Example: ?companyId=3&lat=45.07&lon=7.68 after the service URL.
				String url = serviceUrl+"?companyId="+PropertiesUtil.getCompanyId(myContext)+"&"+lat;
				Log.d("ShopDAO", "ShopSearchNearestTask  -  url: " + url);

			
				String basicAuth = null;
				if (user != null)
					basicAuth = user.getBasicAuthEmail();
				Log.d("ShopDAO", "ShopSearchNearestTask  -  basicAuth: " + (basicAuth != null ? "<set>" : null));	
				
				HttpResponse httpResponse = NetUtil.retrieveStreamNew2(url, basicAuth);
			
			    StatusLine statusLine = httpResponse.getStatusLine();
			    
				int statusCode = statusLine.getStatusCode();
				if(statusCode != 200) {
					error_message = myContext.getResources().getString(R.string.message_generic_exception);
					return null;
				} else { 
					InputStream content = httpResponse.getEntity().getContent();
					String result = NetUtil.convertInputStreamToString(content, encoding);
																		
					JSONObject resultJSON = new JSONObject(result);
					
					ShopParser parser = new ShopParser();
					responseShops = parser.parse(resultJSON);				
				}			
								
			} catch(Exception e) {
				e.printStackTrace();
				
				error_message = FUtils.getErrorMessage(e, myContext);
			}					
			
			Log.d("ShopDAO", "ShopSearchNearestTask: doInBackground - END");
			
			return responseShops;
		}

		
		protected void onPostExecute(List<Shop> responseShops) {					
			Log.d("ShopDAO", "ShopSearchNearestTask: onPostExecute - START");

			// Delivers the same three outcomes as the text search.
			delegate.shopsLoaded(responseShops, error_message);
			
			Log.d("ShopDAO", "ShopSearchNearestTask: onPostExecute - END");				
		}

		
	}	
	
	

	/**
	 * GET search by shop name near the current location.
	 */
	private final class ShopSearchByNameTask extends Task {

		private String error_message		= null;
	

		@Override
		protected List<Shop> doInBackground(Object... params) {
			Log.d("ShopDAO", "ShopSearchByNameTask: doInBackground - START");

			List<Shop> responseShops = new LinkedList<Shop>();
		
			String name = (String)params[0];
			
			Location currentLocation = (Location)params[1];
			
			User user = (User)params[2];
			
			String encoding = "UTF-8";
			
			try {
				String serviceUrl = ServiceUtil.serviceUrlATLab("/v1/public/shops/search_by_name", myContext);
				
				String encodedName = URLEncoder.encode(name, encoding);
				
				// The name goes in the name parameter rather than q, e.g.
				// ?companyId=3&name=Bar+Roma&lat=45.07&lon=7.68.
				String q = String.format("name=%s", encodedName);
				String lat = String.format("lat=%s&lon=%s", currentLocation.getLatitude(), currentLocation.getLongitude());

				String url = serviceUrl+"?companyId="+PropertiesUtil.getCompanyId(myContext)+"&"+q+"&"+lat;
				Log.d("ShopDAO", "ShopSearchByNameTask  -  url: " + url);

			
				String basicAuth = null;
				if (user != null)
					basicAuth = user.getBasicAuthEmail();
				Log.d("ShopDAO", "ShopSearchByNameTask  -  basicAuth: " + (basicAuth != null ? "<set>" : null));	
				
				HttpResponse httpResponse = NetUtil.retrieveStreamNew2(url, basicAuth);
			
			    StatusLine statusLine = httpResponse.getStatusLine();
			    
				int statusCode = statusLine.getStatusCode();
				if(statusCode != 200) {
					error_message = myContext.getResources().getString(R.string.message_generic_exception);
					return null;
				} else { 
					InputStream content = httpResponse.getEntity().getContent();
					String result = NetUtil.convertInputStreamToString(content, encoding);
																		
					JSONObject resultJSON = new JSONObject(result);
					
					ShopParser parser = new ShopParser();
					responseShops = parser.parse(resultJSON);				
				}			
								
			} catch(Exception e) {
				e.printStackTrace();
				
				error_message = FUtils.getErrorMessage(e, myContext);
			}					
			
			Log.d("ShopDAO", "ShopSearchByNameTask: doInBackground - END");
			
			return responseShops;
		}

		
		protected void onPostExecute(List<Shop> responseShops) {					
			Log.d("ShopDAO", "ShopSearchByNameTask: onPostExecute - START");

			delegate.shopsLoaded(responseShops, error_message);
			
			Log.d("ShopDAO", "ShopSearchByNameTask: onPostExecute - END");				
		}

		
	}	
	
	
	/**
	 * Creates a shop at the given location through a form POST and returns the parsed reply as a
	 * list of shops.
	 */
	private final class ShopCreateTask extends Task {

		private String error_message		= null;

	
		@Override
		protected List<Shop> doInBackground(Object... params) {
			Log.d("ShopDAO", "ShopCreateTask: doInBackground - START");

			List<Shop> responseShops = new LinkedList<Shop>();
		
			String name = (String)params[0];
			Location location = (Location)params[1];
			
			User user = (User)params[2];
			
			String encoding = "UTF-8";

			
			try {
				// The location is read inside the try block, so a null location becomes an error
				// message like any other failure.
				String lat = String.valueOf(location.getLatitude());
				// String.valueOf also keeps a dot as the decimal separator.
				String lon = String.valueOf(location.getLongitude());
				
				String serviceUrl = ServiceUtil.serviceUrlATLab("/v1/public/shops/add", myContext);
				Log.d("ShopDAO", "serviceUrl: " + serviceUrl);
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
				// The company id is appended to an empty string to turn it into the text a form
				// field needs.
				nameValuePairs.add(new BasicNameValuePair("companyId", PropertiesUtil.getCompanyId(myContext)+""));
				nameValuePairs.add(new BasicNameValuePair("name", name));
				nameValuePairs.add(new BasicNameValuePair("lat", lat));
				nameValuePairs.add(new BasicNameValuePair("lon", lon));
				
				Log.d("ShopDAO", "ShopCreateTask - nameValuePairs: " + nameValuePairs.toString());
				
				String basicAuth = null;
				// Unlike the searches, creation uses getBasicAuth; a null user posts with a null
				// credential.
				if (user != null)
					basicAuth = user.getBasicAuth();
				Log.d("ShopDAO", "ShopCreateTask  -  basicAuth: " + (basicAuth != null ? "<set>" : null));	
				
				HttpResponse httpResponse = NetUtil.postDataNew(serviceUrl, nameValuePairs, basicAuth);
			
			    StatusLine statusLine = httpResponse.getStatusLine();
			    
				int statusCode = statusLine.getStatusCode();
				// Status handling matches the searches: a non-200 status gives null and the
				// generic message.
				if(statusCode != 200) {
					error_message = myContext.getResources().getString(R.string.message_generic_exception);
					return null;
				} else { 
					InputStream content = httpResponse.getEntity().getContent();
					String result = NetUtil.convertInputStreamToString(content, encoding);
																		
					JSONObject resultJSON = new JSONObject(result);
					
					ShopParser parser = new ShopParser();
					responseShops = parser.parse(resultJSON);				
				}			
								
			} catch(Exception e) {
				e.printStackTrace();

				error_message = FUtils.getErrorMessage(e, myContext);
			}					
			
			Log.d("ShopDAO", "ShopCreateTask: doInBackground - END");
			
			return responseShops;
		}

		
		protected void onPostExecute(List<Shop> responseShops) {					
			Log.d("ShopDAO", "ShopCreateTask: onPostExecute - START");

			// Hands the created shop list, or null or an empty list together with an error, to the
			// shared delegate.
			delegate.shopsLoaded(responseShops, error_message);
			
			Log.d("ShopDAO", "ShopCreateTask: onPostExecute - END");				
		}
	}	
}
