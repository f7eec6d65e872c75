package it.jalmenia.atlab.androidappmobile.commons;

import android.os.Bundle;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

/**
 * Activity di base basata su {@link BaseActivity} che avvia le sessioni BugSense e Flurry
 */
public class TabActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // The Flurry session opens in onStart and closes in onStop, so each visible period of the
	    // activity is one paired session.
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	}
}
