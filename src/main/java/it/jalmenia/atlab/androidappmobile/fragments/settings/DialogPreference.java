/*
 * A preference dialog that, when confirmed, resets the stored connection settings. It writes the
 * REST URL read through PropertiesUtil and a debug flag of false into the default shared
 * preferences, then closes the hosting activity.
 */
package it.jalmenia.atlab.androidappmobile.fragments.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;

import it.jalmenia.atlab.androidappmobile.commons.Constants;
import it.jalmenia.atlab.androidappmobile.util.properties.PropertiesUtil;

import java.io.IOException;

public class DialogPreference extends android.preference.DialogPreference{

	public DialogPreference(Context context, AttributeSet attrs) {
	        super(context, attrs);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	        super.onClick(dialog, which);
	     
	     // Only the positive button resets anything. If reading the properties fails, the error is
	     // logged and null is stored as the URL.
	     if(which == DialogInterface.BUTTON_POSITIVE)
	     {
	         String default_rest_url = null;
	         try {
				default_rest_url = PropertiesUtil.getRestServicesUrl(getContext());
			} catch (IOException e) {
				Log.e("", "Errore durante l'inizializzazione delle configurazioni",e);
			}
			SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
			spe.putString(Constants.PREF_REST_URL, default_rest_url);
			spe.putBoolean(Constants.PREF_DEBUG, false);
			// commit writes synchronously before the activity is finished. The following cast
			// requires the preference's context to be an Activity.
			spe.commit();
	         
	        ((Activity) getContext()).finish();
	     }
	}	
	
}
