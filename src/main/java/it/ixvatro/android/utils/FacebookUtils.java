package it.ixvatro.android.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;

import it.ixvatro.ciaotrip.android.model.FacebookPage;
import it.ixvatro.ciaotrip.android.model.FacebookPagesLoaderDelegate;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * Classe FacebookUtils. Contiene metodi per la gestione della comunicazione con i social delle pagine di Facebook.
 * */
public final class FacebookUtils {
	
	/**
	 * Ritorna la session attiva, creandone una nuova se non presente.
	 * 
	 * @param c Contesto dell'activity
	 * @return Oggetto session di Facebook.
	 * */
	public static Session getActiveSession(Context c){
		// Reuses the process-wide session; a new one is created and made active only when none
		// exists.
		Session session = Session.getActiveSession();
		if (session == null) {
		    if (session == null) {
		        session = new Session(c);
		    }
		    Session.setActiveSession(session);
		    // A cached token is opened for reading at once. This cast requires c to be an Activity
		    // on that path.
		    if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
		        session.openForRead(new Session.OpenRequest((Activity) c));
		    }
		}
		return session;
	}
	
	/**
	 * Procedura che chiude la sessione e rimuove il token.
	 * 
	 * @param myActivity Contesto dell'activity
	 * */
	public static void closeAndClearFacebookTokenInformation(Activity myActivity){
		// Clearing the token also stops the next getActiveSession from reopening it from cache.
		Session facebookSession = FacebookUtils.getActiveSession(myActivity);
		if(facebookSession != null){
			facebookSession.closeAndClearTokenInformation();
		}		
	}
	
	/**
	 * Procedura che recupera la lista di pagine dell'utente loggato (me/accounts).
	 * 
	 * @param delegate Interfaccia che gestisce le callback al termine del thread in 
	 * background.
	 * @param context Contesto dell'activity
	 * */
	public static void getPages(final FacebookPagesLoaderDelegate delegate, final Context context) {
		final List<FacebookPage> pages = new LinkedList<FacebookPage>();
		// Uses the active session as is and never creates one.
		Session session = Session.getActiveSession();
		
		if(session != null){
    		Request.newGraphPathRequest(session, "me/accounts", new Request.Callback() {
    			
    			@Override
    			public final void onCompleted(Response response) {
    				String error_message = null;
    				
    				Log.d("FB", "received token");

    				GraphObject go = response.getGraphObject();
    				// A failed request (no network, expired token) carries only its error: the
    				// delegate gets the empty list and the error's message.
    				if (go == null) {
    					delegate.pagesLoaded(pages, response.getError().getErrorMessage());
    					return;
    				}
    				
    				JSONObject jso = go.getInnerJSONObject();
    				
    				try {
						
    					JSONArray arr = jso.getJSONArray("data");
						
    					// Each entry needs id, name and access_token. A missing key throws, ends
    					// the loop, and keeps the pages read so far.
    					for (int i = 0; i < (arr.length()); i++) {
							JSONObject json_obj = (JSONObject) arr.get(i);
	
							FacebookPage page = new FacebookPage(json_obj.getString("id"),
									json_obj.getString("name"),
									json_obj.getString("access_token"), "Page");
	
							pages.add(page);
							Log.d("FB", page.getId());
	    				}
					} catch (JSONException e) {
						error_message = FUtils.getErrorMessage(e, context);
						e.printStackTrace();
					}
    				
    				// The delegate is called exactly once per getPages call, with an empty or
    				// partial list whenever error_message is set.
    				delegate.pagesLoaded(pages, error_message);
    				Log.d("FB", "Fatto!!!!!!!!!!!!!!!");
    			}
    		}).executeAsync();
    	 	}
    	 else{
    		Log.d("FB", "Session is closed");
    		// With no session the delegate is called at once, synchronously, with an empty list.
    		String error_message = context.getResources().getString(R.string.message_facebook_session_null);
    		delegate.pagesLoaded(pages, error_message);
    	}
	}
	
	  /* 
     * Procedura che condivide un messaggio sul social network Facebook.
     * 
     * @param title Titolo del messaggio
     * @param caption Intestazione del messaggio
     * @param description Descrizione del messaggio
     * @param link Link correlato al messaggio
     * @param imageURL Indirizzo dell'immagine associata al messaggio
     * @param fbPageToken Token della pagina Facebook sulla quale condividere il messaggio
     * @param context Contesto dell'activity
     * @param callback Callback riportando il risultato all'activity
	 *  */
    public static void sharePostToFacebook(String title, String caption, String description, String link, String imageURL, String fbPageToken, Context context, Request.Callback callback) {
    	Log.d("FacebookUtils","sharePostToFacebook");
        try {
        	/*Ottengo i permessi per postare sul social*/
        	List<String> PERMISSIONS = Arrays.asList("publish_actions");
        	// Publish permission is asked for before every post.
        	requestPermissions(PERMISSIONS, context);
        	
            Session session = Session.getActiveSession();
            if (session != null) {
            	Bundle postParams = new Bundle();
                postParams.putString("name", title);
                postParams.putString("description", description);
                postParams.putString("caption", caption);
                postParams.putString("link", link);
                postParams.putString("picture", imageURL);
                
                /*Se si vuole postare su una pagina specifica*/
                if(fbPageToken!=null)
        		{
        			// A page token replaces the request's access token, so "me" resolves to that
        			// page and the post goes to its feed.
        			postParams.putString("access_token",fbPageToken);
        	    }
                
                Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);
    			
    			RequestAsyncTask task = new RequestAsyncTask(request);
    			task.execute();
            }
        } catch (Exception e) {
        	// Exceptions are only logged here; the callback is not invoked.
        	Log.d("FacebookUtils", "Errore nella condivisione dell'offerta su Facebook!");
        	/*Stampo i messaggi*/
			Log.d("FacebookUtils",e.getMessage());
			Log.e("FacebookUtils", "exception", e);
		}
    }
    
    /**
     * Procedura che chiede i permessi a Facebook.
     * 
     * @param PERMISSIONS Permessi richiesti a Facebook.
     * @param context Contesto dell'activity
     * */
    public static void requestPermissions(List<String> PERMISSIONS, Context context){
    	Session session = getActiveSession(context);
		if(session != null){
        	// Check for publish permissions    
        	List<String> permissions = session.getPermissions();
        	boolean subsetPermissions = true;
        	// Asks only when at least one requested permission is missing.
        	for (String string : PERMISSIONS) {
        		if (!permissions.contains(string)) {
        			subsetPermissions = false;
        			break;
        		}
        	}
    		if (!subsetPermissions) {                
    			// The cast requires context to be an Activity.
    			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest((Activity) context, PERMISSIONS);
    		    session.requestNewPublishPermissions(newPermissionsRequest);
    		}
        }
    }
}
