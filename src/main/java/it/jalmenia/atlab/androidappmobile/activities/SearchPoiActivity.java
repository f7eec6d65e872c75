/*
 * Collects search criteria from views passed in through setters and runs a search through
 * searchTask when the search menu action is chosen. A LocationClient, connected in onStart and
 * disconnected in onStop, supplies the device location, and onConnected stores the last known fix.
 * onUserResult fills user, nationality and profile for the query. taskExecuted counts finished
 * loads and closes the progress dialog when the count is reached. A result with at least one
 * product opens MainActivity_ with the list, and a null or empty result shows a toast.
 */
package it.jalmenia.atlab.androidappmobile.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;

import it.ixvatro.ciaotrip.android.activities.MainActivity_;
import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.fragments.search.SearchFragment_;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.model.search.Tag;
import it.jalmenia.atlab.androidappmobile.tasks.SearchTask;
import it.jalmenia.atlab.androidappmobile.util.Utils;
import it.jalmenia.atlab.platform.dto.User;
import it.qualano.gsalab.delegate.ActivityDelegateOnListTagsDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchPoiActivity extends BaseActivity implements LocationListener, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, ActivityDelegateOnListTagsDialog{

	 /**
	  * Null until the location client reports a fix; while it is null the search uses fixed
	  * fallback coordinates.
	  */
	 private Location currentLocation;
	 private LocationClient mLocationClient;
	    
	    @Override
		protected void onStart() {
	        mLocationClient.connect();
			super.onStart();
			FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		}
	    	    	    
	    @Override
		protected void onCreate(Bundle savedInstanceState) {
			// Built before super.onCreate; onStart connects it, so it must exist before the first
			// onStart.
			mLocationClient = new LocationClient(this, this, this);
						
			super.onCreate(savedInstanceState);
			BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
			
		}
	    
	    @Override
		protected void onStop() {
			mLocationClient.disconnect();
			super.onStop();
			FlurryAgent.onEndSession(this);
			
		}
	
	
	EditText searchTags;
	
	SeekBar rangeBar;
	
	RadioGroup radioGroupLevel;
	Spinner whereSearch;
	
	SearchFragment_ searchFragment;
	
	ProgressDialog mProgress;
	
	/**
	 * 0 means no place is chosen and the search runs by distance from the location; any other
	 * value makes the search send the spinner's selected text as the place.
	 */
	long idComune = 0;
	
	/**
	 * Number of taskExecuted calls that must arrive before the progress dialog is dismissed.
	 */
	int ntask = 3;
	
	int taskexecuted = 0;
	
	String nationality;
	
	String user;
	
	String profile;
	
	/**
	 * Replaced, not merged, by the list returned from the tags dialog.
	 */
	List<Tag> taglistselected = new ArrayList<Tag>();
	
	SearchTask searchTask;	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.search, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.action_search:
	        	mProgress = new ProgressDialog(this);
	        	mProgress.setMessage("Downloading \nPlease wait...");
	        	mProgress.show();
	        	String type = "";
	        	// Maps the checked radio button to a type string; when none of the four is
	        	// checked, type stays empty.
	        	if(radioGroupLevel.getCheckedRadioButtonId() == R.id.radioButton_attrattori)
	        		type = "POI";
	        	else if(radioGroupLevel.getCheckedRadioButtonId() == R.id.radioButton_itinerari)
	        		type = "ROUTE";
	        	else if(radioGroupLevel.getCheckedRadioButtonId() == R.id.radioButton_eventi)
	        		type = "EVENT";
	        	else if(radioGroupLevel.getCheckedRadioButtonId() == R.id.radioButton_servizi)
	        		type = "SERVICE";
	        	if(idComune == 0){
	        		if(currentLocation != null){
	        			int radius = 500000;
	        			// Progress 0 or 30000 counts as no limit and keeps 500000; any other value
	        			// becomes the radius, so progress 12000 gives radius 12000.
	        			if(rangeBar.getProgress()!=0 && rangeBar.getProgress()!=30000){
	        				radius = rangeBar.getProgress();
	        			}
	        			searchTask.getResource(currentLocation.getLatitude(), currentLocation.getLongitude(), 
	        					type, "", radius, 
	        					searchTags.getText().toString(),user, nationality, profile);
	        		}
	        		else{
	        			searchTask.getResource(41, 18, 
	        					type, "", 50000, 
	        					searchTags.getText().toString(),user, nationality, profile);
	        		}
	        	}
	        	else{
	        		// A selection sends its spinner text as the place, with radius 500000, around the
	        		// device location (distances are measured from it) or, if none is known, the fixed point.
	        		searchTask.getResource(currentLocation != null ? currentLocation.getLatitude() : 41, currentLocation != null ? currentLocation.getLongitude() : 18, 
	        				type, whereSearch.getSelectedItem().toString(),500000, 
	        				searchTags.getText().toString(),user, nationality, profile);
	        	}
	        	// The dialog shown above is dismissed in onGetPoisResult when the result arrives.
	        	return true;
	        
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	public void onGetPoisResult(List<Product> products){
		// Dismissed before the size check, so the dialog closes on both outcomes.
		mProgress.dismiss();
		if(products !=null && products.size()>0){
			// Categories are attached to the products before the list is passed to MainActivity_.
			Utils.loadCategoryToProducts(products, this);
			Intent intent = new Intent(getBaseContext(), MainActivity_.class);
			intent.putExtra("SEARCH_POI_RESULT_LIST", (ArrayList<Product>)products);
			intent.putExtra("SEARCH_POI_RESULT", true);
			startActivity(intent);
		}
		else{
			Toast.makeText(getBaseContext(), getResources().getString(R.string.ricerca_ko), Toast.LENGTH_LONG).show();
		}
	}
	
	public void setWhereSearch(Spinner whereSearch) {
		this.whereSearch = whereSearch;
	}

	public SearchFragment_ getSearchFragment() {
		return searchFragment;
	}

	public void setRangeBar(SeekBar rangeBar) {
		this.rangeBar = rangeBar;
	}

	public void setIdComune(long idComune) {
		this.idComune = idComune;
	}

	@Override
	public void onLocationChanged(Location location) {
		this.currentLocation = location;
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public final void onConnectionFailed(ConnectionResult result) {
		
	}

	@Override
	public final void onConnected(Bundle connectionHint) {
		// getLastLocation may return null; searches then fall back to the fixed coordinates.
		this.currentLocation = mLocationClient.getLastLocation();
		Log.d("SearchPoiActivity", " onConnected, currentLocation:"+currentLocation);
		
	}

	@Override
	public final void onDisconnected() {
		
	}

	public void setRadioGroupLevel(RadioGroup radioGroupLevel) {
		this.radioGroupLevel = radioGroupLevel;
	}

	public void setSearchTags(EditText searchTags) {
		this.searchTags = searchTags;
	}
	/**
	 * A null user leaves the previous user, nationality and profile values unchanged but still
	 * counts as one finished task.
	 */
	public void onUserResult(User u){
		if(u!=null){
			user = u.getUsername();
			nationality = u.getNationality();
			profile = u.getProfile();
		}
		taskExecuted();
	}
	/**
	 * Synchronized so concurrent callers increment the counter one at a time. With ntask 3, the
	 * third call dismisses mProgress and resets the count to 0 for the next round.
	 */
	public synchronized void taskExecuted(){
		taskexecuted++;
		if(taskexecuted == ntask){
			mProgress.dismiss();
			taskexecuted=0;
		}
	}
	public List<Tag> getTaglistselected() {
		return taglistselected;
	}
	@Override
	public final void onReturnTagsDialog(List<Tag> tagListSelected) {
		// Joins the non-null tag names with commas and writes them into the search field; for
		// example [A, null, B] gives "A,B", and an empty list clears the field.
		String testo = "";
		this.taglistselected = tagListSelected;
		int numelement=tagListSelected.size();
		int i=0;
		for(Tag t : tagListSelected){
			if(t!=null)
				testo += t.getNome();
			i++;
			if(t!=null && i<numelement)
				testo += ",";
		}
		searchTags.setText(testo);
		
	}
}
