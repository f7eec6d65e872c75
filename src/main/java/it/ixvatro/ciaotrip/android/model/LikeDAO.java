/*
 * Sends like and unlike requests for a product to the community service on a background thread and
 * reports the outcome to a LikeLoaderDelegate. like and unlike each start a fresh AsyncTask
 * subclass that posts companyId, productId and class=Product as form fields. When a user is given,
 * the request carries that user's email-based basic auth. Each task reads the "status" field of a
 * 200 response and, on the UI thread, hands that status and any error message to the delegate.
 * Only the most recently started task is remembered, and that is the one cancelOperation cancels.
 */
package it.ixvatro.ciaotrip.android.model;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.android.utils.NetUtil;
import it.ixvatro.android.utils.ServiceUtil;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.util.properties.PropertiesUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class LikeDAO {
	
	/**
	 * Common base that fixes the AsyncTask types (Object parameters, no progress, String result),
	 * so runningTask can hold either task.
	 */
	private abstract class Task extends AsyncTask<Object, Void, String>
    {	    	
    	private Task() {
    		super();
    	}
    
    }	
	
	/**
	 * Overwritten by each like or unlike call, so an earlier task that is still running can no
	 * longer be reached by cancelOperation.
	 */
	private Task runningTask;
	
	private Context myContext = null;
	
	/**
	 * Must be set through setDelegate before a task finishes, because both onPostExecute methods
	 * call it directly.
	 */
	private LikeLoaderDelegate delegate = null;
	
	
	public LikeDAO(Context context) {
		this.myContext = context;
	}
	
	public final void cancelOperation() {
		if (runningTask != null) {
			String nameTask = runningTask.getClass().getSimpleName();
			Log.d("LikeDAO", "cancelOperation: " + nameTask);
			// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the delegate
			// hears nothing about a cancelled request; true also interrupts the background thread.
			runningTask.cancel(true);
		}
	}
	
    // LOAD: like product 
	public final void like(String productId, User userAsking) {
		Log.d("LikeDAO", "==>> like: START");
		runningTask = new LikeProductTask();
		// Argument order matters: doInBackground reads index 0 as the product id and index 1 as
		// the User.
		runningTask.execute(productId, userAsking);
		Log.d("LikeDAO", "==>> like: END");
	}
	private final class LikeProductTask extends Task {
        
    	/**
    	 * Written on the background thread and read in onPostExecute; null means no error was
    	 * recorded.
    	 */
    	private String error_message = null;
    	    	
    	private LikeProductTask() {
    		super();
    	}
    	
    	@Override
        protected void onPostExecute(String result)
        {
    		Log.d("LikeDAO", "LikeProductTask: onPostExecute - START");
        	// Runs on the UI thread. result is the status string or null, and error_message is set
        	// whenever an exception was caught or the status code was not 200.
        	delegate.liked(result, error_message);
        	Log.d("LikeDAO", "LikeProductTask: onPostExecute - END");
        }
    	
    	@Override
    	protected String doInBackground(Object... params)
    	{
    		Log.d("LikeDAO", "LikeProductTask: doInBackground - START");
    		String productId = (String)params[0];
    		User userAsking = (User)params[1];
    		
    		String result = null;
    		
	    	String charset = "UTF-8";    			
			try {
				HttpResponse response = null;
				String url = ServiceUtil.serviceUrlATLab("/v1/private/community/like", myContext);
				Log.d("LikeDAO", "serviceUrl: " + url);
    			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
    			nameValuePairs.add(new BasicNameValuePair("companyId", ""+PropertiesUtil.getCompanyId(myContext)));
    			nameValuePairs.add(new BasicNameValuePair("productId", productId));
    			nameValuePairs.add(new BasicNameValuePair("class", "Product"));
    			Log.d("LikeDAO", "LikeProductTask - nameValuePairs: " + nameValuePairs.toString());
    			
    			String basicAuth = null;
    			// Without a user, NetUtil receives a null basicAuth and no credentials are sent.
    			if (userAsking != null) basicAuth = userAsking.getBasicAuthEmail();
    			Log.d("LikeDAO", "LikeProductTask  -  basicAuth: " + (basicAuth != null ? "set" : "null"));
    			response = NetUtil.postDataNew(url, nameValuePairs, basicAuth);
    			StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                // Only 200 counts as success; any other code leaves result null and sets the
                // generic error resource.
                switch (statusCode) {
    		    	case 200: 	    		
			        	try {
			        		HttpEntity entity = response.getEntity();
							InputStream inStream = entity.getContent();
							String json = NetUtil.convertInputStreamToString(inStream, charset);
							JSONObject jsonObj = new JSONObject(json);
							// A missing or null status gives a null result with no error message;
							// a body {"status":"X"} gives "X".
							result = jsonObj.isNull("status") ? null : jsonObj.getString("status");						
			        	} catch (Exception e) {
			        		e.printStackTrace();
							error_message = FUtils.getErrorMessage(e, myContext);
			        	}
			        	break;    			        	
						
	    			default: 
						error_message = myContext.getResources().getString(R.string.message_generic_exception);
	    				break;
	    		}	    		
			} catch (Exception e) { 
				e.printStackTrace();
				error_message = FUtils.getErrorMessage(e, myContext);
			}
			
			Log.d("LikeDAO", "LikeProductTask: doInBackground - END");
    		return result;
    	}
    }
	
	// REMOVE: unlike product 
	public final void unlike(String productId, User userAsking) {
		Log.d("LikeDAO", "==>> unlike: START");
		runningTask = new UnlikeProductTask();
		runningTask.execute(productId, userAsking);
		Log.d("LikeDAO", "==>> unlike: END");
	}
	/**
	 * Mirrors LikeProductTask step by step; only the service path, log tags and delegate callback
	 * differ.
	 */
	private final class UnlikeProductTask extends Task {
        
    	private String error_message = null;
    	    	
    	private UnlikeProductTask() {
    		super();
    	}
    	
    	@Override
        protected void onPostExecute(String result)
        {
    		Log.d("LikeDAO", "UnlikeProductTask: onPostExecute - START");
        	// Runs on the UI thread, with the same result and error rules as LikeProductTask.
        	delegate.unliked(result, error_message);
        	Log.d("LikeDAO", "UnlikeProductTask: onPostExecute - END");
        }
    	
    	@Override
    	protected String doInBackground(Object... params)
    	{
    		Log.d("LikeDAO", "UnlikeProductTask: doInBackground - START");
    		String productId = (String)params[0];
    		User userAsking = (User)params[1];
    		
    		String result = null;
    		
	    	String charset = "UTF-8";    			
			try {
				HttpResponse response = null;
				String url = ServiceUtil.serviceUrlATLab("/v1/private/community/unlike", myContext);
				Log.d("LikeDAO", "UnlikeProductTask - serviceUrl: " + url);
    			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
    			nameValuePairs.add(new BasicNameValuePair("companyId", ""+PropertiesUtil.getCompanyId(myContext)));
    			nameValuePairs.add(new BasicNameValuePair("productId", productId));
    			nameValuePairs.add(new BasicNameValuePair("class", "Product"));
    			Log.d("LikeDAO", "UnlikeProductTask - nameValuePairs: " + nameValuePairs.toString());
    			
    			String basicAuth = null;
    			if (userAsking != null) basicAuth = userAsking.getBasicAuthEmail();
    			Log.d("LikeDAO", "UnlikeProductTask  -  basicAuth: " + (basicAuth != null ? "set" : "null"));
    			response = NetUtil.postDataNew(url, nameValuePairs, basicAuth);
    			StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                switch (statusCode) {
    		    	case 200: 	    		
			        	try {
			        		HttpEntity entity = response.getEntity();
							InputStream inStream = entity.getContent();
							String json = NetUtil.convertInputStreamToString(inStream, charset);
							JSONObject jsonObj = new JSONObject(json);
							result = jsonObj.isNull("status") ? null : jsonObj.getString("status");						
			        	} catch (Exception e) {
			        		e.printStackTrace();
							error_message = FUtils.getErrorMessage(e, myContext);
			        	}
			        	break;    			        	
						
	    			default: 
						error_message = myContext.getResources().getString(R.string.message_generic_exception);
	    				break;
	    		}	    		
			} catch (Exception e) { 
				e.printStackTrace();
				error_message = FUtils.getErrorMessage(e, myContext);
			}
			
			Log.d("LikeDAO", "UnlikeProductTask: doInBackground - END");
    		return result;
    	}
    }
	
	
	// Assegna delegate
	public final void setDelegate(Object delegate) {
		this.delegate = (LikeLoaderDelegate)delegate;
	}
	
		
}
