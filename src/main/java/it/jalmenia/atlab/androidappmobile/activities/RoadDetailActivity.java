/*
 * A detail activity that adds nothing of its own beyond session tracking. It starts a
 * crash-reporting session on create, and runs an analytics session between onStart and onStop.
 */
package it.jalmenia.atlab.androidappmobile.activities;

import android.os.Bundle;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;

public class RoadDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
	}
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
