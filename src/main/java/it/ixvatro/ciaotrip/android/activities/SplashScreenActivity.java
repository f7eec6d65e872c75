package it.ixvatro.ciaotrip.android.activities;

import android.os.Bundle;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;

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

	}
	
	@Override
	protected void onStart()
	{
		super.onStart();

        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

		Log.d( "SplashScreenActivity", "onStart" );
	
		// Runs on every start, not only the first creation, so returning to the splash runs the
		// controls again.
		this.startControls();
	}
}
