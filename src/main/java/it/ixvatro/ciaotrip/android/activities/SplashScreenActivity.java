/*
 * Splash screen. On create it starts a crash-reporting session and, when FUtils.getRegistrationId
 * gives an empty id, registers with Google Cloud Messaging on a background thread and stores the
 * result. On each start it opens an analytics session and calls startControls from BaseActivity.
 */
package it.ixvatro.ciaotrip.android.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import it.ixvatro.android.utils.FUtils;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.io.IOException;

import org.androidannotations.annotations.EActivity;

/*
 * Activity utilizzata per lo splash screen dell'app.
 */
@EActivity
public class SplashScreenActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Log.d( "SplashScreenActivity", "onCreate" );

        BugSenseHandler.initAndStartSession(SplashScreenActivity.this, "YOUR_BUGSENSE_API_KEY");

		// No id stored for this app version: register with GCM, store what FUtils.getRegistrationId
		// reads, then register the device (and the logged user) with the server.
		if (FUtils.getRegistrationId(this).isEmpty()) {
			// The application context is captured, so the background task does not hold on to the
			// activity.
			final Context context = getApplicationContext();
			// The register call blocks, so it runs in doInBackground; onPostExecute then runs on
			// the main thread.
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					try {
						return GoogleCloudMessaging.getInstance(context).register(context.getString(R.string.gcm_sender_id));
					} catch (IOException e) {
						Log.d("SplashScreenActivity", "GCM registration failed: " + e.getMessage());
						// A failure stores nothing, so the id stays empty and registration is
						// tried again on the next launch.
						return null;
					}
				}

				@Override
				protected void onPostExecute(String regId) {
					if (regId != null) {
						FUtils.setStringInSharedPreferences("registration_id", regId, context);
						// The app version is saved next to the id, which FUtils.getRegistrationId
						// can compare against.
						FUtils.setIntInSharedPreferences("appVersion", FUtils.getAppVersion(context), context);
						FUtils.registerDevice(context);
					}
				}
			}.execute();
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();

        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

		Log.d( "SplashScreenActivity", "onStart" );
	
		// Runs on every onStart, so also when the user returns to this screen.
		this.startControls();
	}
}
