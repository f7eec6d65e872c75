package it.jalmenia.atlab.androidappmobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

import it.ixvatro.ciaotrip.android.activities.ProductDetailsActivity_;
import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.fragments.road.RoadMapFragment_;
import it.qualano.gsalab.parcelables.Route;

/**
 * Crash reporting starts in onCreate. Analytics sessions span onStart to onStop.
 */
public class RoadMapActivity extends BaseActivity{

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
		// Pairs with onStartSession in onStart, so each visible period is one session.
		FlurryAgent.onEndSession(this);
	}
	
	
	  
	RoadMapFragment_ roadMapFragment;
	
	public void openRoadDetailView(Route route){
		Intent intent = new Intent(getBaseContext(), RoadDetailActivity_.class);
		// The receiving activity must read the route under the same "Route" key.
		intent.putExtra("Route",(Parcelable) route);
		startActivity(intent);
	}
	
	public void openPoiDetailView(Product selectedPOI){
		Intent intent = new Intent(getBaseContext(), ProductDetailsActivity_.class);
		// The product is passed under the "Product" key.
		intent.putExtra("Product",selectedPOI);
		startActivity(intent);
	}
}
