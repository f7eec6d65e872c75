/*
 * Shows a road map and opens detail screens. A route opens RoadDetailActivity_ with the route
 * under the extra key "Route". A selected POI starts a product load by id, and this activity
 * receives the result as delegate. A BugSenseHandler session starts in onCreate, and a FlurryAgent
 * session runs from onStart to onStop.
 */
package it.jalmenia.atlab.androidappmobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.ProductsSearchByIdLoader;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.fragments.road.RoadMapFragment_;
import it.qualano.gsalab.parcelables.Route;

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
		FlurryAgent.onEndSession(this);
	}
	
	
	  
	/**
	 * Set by RoadMapActivity_ when onViewChanged adds the map fragment; null before that.
	 */
	RoadMapFragment_ roadMapFragment;
	
	public void openRoadDetailView(Route route){
		Intent intent = new Intent(getBaseContext(), RoadDetailActivity_.class);
		// The cast selects the Parcelable overload of putExtra.
		intent.putExtra("Route",(Parcelable) route);
		startActivity(intent);
	}
	
	public void openPoiDetailView(Product selectedPOI){
		// A route's POIs carry only id, coordinates and title: the whole product is loaded by id,
		// and BaseActivity.productsLoaded opens it under the "Product" key.
		ProductsSearchByIdLoader loader = new ProductsSearchByIdLoader(this);
		loader.setProductId(selectedPOI.getId());
		loader.setUserAsking(FUtils.getUserLogged(this));
		// The loaded product is delivered to this activity as the DAO delegate.
		loader.getProductDAO().setDelegate(this);
		loader.loadProducts();
	}
}
