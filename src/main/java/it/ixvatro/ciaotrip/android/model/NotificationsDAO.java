/*
 * Asks the notifications service, on a background AsyncTask, how many new notifications the asking
 * user has. It passes that count and any error message to a NotificationsLoaderDelegate on the UI
 * thread. hasNew starts the task, which fetches the service URL through NetUtil with the user's
 * basic auth. It then reads "newNotifications" from a 200 JSON response and falls back to 0 on any
 * failure.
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.json.JSONObject;

public final class NotificationsDAO {
	
	private abstract class Task extends AsyncTask<Object, Void, Integer>
    {	    	
    	private Task() {
    		super();
    	}
    
    }	
	
	/**
	 * Replaced on each hasNew call.
	 */
	private Task runningTask;
	
	private Context myContext = null;
	
	/**
	 * Must be set before the task completes, because onPostExecute calls it directly.
	 */
	private NotificationsLoaderDelegate delegate = null;

	public NotificationsDAO(Context context) {
		this.myContext = context;
	}
	

	
	public final void hasNew(User userAsking) {
		Log.d("NotificationsDAO", "==>> hasNew: START");
		runningTask = new NotificationsHasNewTask();
		runningTask.execute(userAsking);
		Log.d("NotificationsDAO", "==>> hasNew: END");
	}

	private final class NotificationsHasNewTask extends Task {
        
    	private String error_message = null;
    	    	
    	private NotificationsHasNewTask() {
    		super();
    	}
    	
    	@Override
        protected void onPostExecute(Integer result)
        {
    		Log.d("NotificationsDAO", "NotificationsHasNewTask: onPostExecute - START");
        	// result is never null, since it starts at 0 and is only replaced by a parsed int, so
        	// unboxing into the delegate's int parameter cannot fail.
        	delegate.notificationsLoaded(result, error_message);
        	Log.d("NotificationsDAO", "NotificationsHasNewTask: onPostExecute - END");
        }
    	
    	@Override
    	protected Integer doInBackground(Object... params)
    	{
    		Log.d("NotificationsDAO", "ShopSearchByTextTask: doInBackground - START");
    		User userAsking = (User)params[0];
    		
    		// Returned on any failure, so callers can tell an error from zero new notifications
    		// only through error_message.
    		Integer result = 0;
    	    	
	    	String charset = "UTF-8";    			
			try {
				HttpResponse response = null;
				String url = ServiceUtil.serviceUrl("service_notifications_hasnew", myContext);
				Log.d("NotificationsDAO", "NotificationsHasNewTask  -  url: "+url);
				
    			String basicAuth = null;
    			// Uses getBasicAuth rather than the email-based credentials LikeDAO sends; a null
    			// user sends no credentials.
    			if (userAsking != null) basicAuth = userAsking.getBasicAuth();
    			Log.d("NotificationsDAO", "NotificationsHasNewTask  -  basicAuth: "+(basicAuth != null ? "set" : "null"));
    			response = NetUtil.retrieveStreamNew2(url, basicAuth);
    			StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                switch (statusCode) {
    		    	case 200: 
			        	try {
			        		HttpEntity entity = response.getEntity();
							InputStream inStream = entity.getContent();
							String json = NetUtil.convertInputStreamToString(inStream, charset);
							JSONObject jsonObj = new JSONObject(json);
							// getString also returns a number as text, so {"newNotifications":3}
							// yields 3. A null or absent field yields 0, and non-numeric text
							// makes parseInt throw, which is caught below with result left at 0.
							result = Integer.parseInt(jsonObj.isNull("newNotifications") ? "0" : jsonObj.getString("newNotifications"));
			        	} catch (Exception e) {
			        		e.printStackTrace();
							error_message = FUtils.getErrorMessage(e, myContext);
			        	}
			        	break;    			        	
						
		    		default: 	    				    			
						// Any non-200 status keeps result at 0 and reports the generic error
						// resource.
						error_message = myContext.getResources().getString(R.string.message_generic_exception);
	    				break;
	    		}	    		
			} catch (Exception e) { 
				e.printStackTrace();
				error_message = FUtils.getErrorMessage(e, myContext);
			}
			
			Log.d("NotificationsDAO", "NotificationsHasNewTask: doInBackground - END");
    		return result;
    	}
    }
	
	// Assegna delegate
	public final void setDelegate(Object delegate) {
		this.delegate = (NotificationsLoaderDelegate)delegate;
	}
	
		
}
