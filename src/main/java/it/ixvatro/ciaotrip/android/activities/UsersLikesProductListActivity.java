/*
 * Lists the users who liked the product whose id comes in the "ProductId" extra. onCreate builds a
 * UsersLikesProductLoader, shows the window's progress spinner and starts the load. usersLoaded
 * hides the spinner and either shows the error or installs a UsersListAdapter. Tapping a row opens
 * UserInfoActivity for that user, and the home button closes the screen with result code 40.
 */
package it.ixvatro.ciaotrip.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.adapters.UsersListAdapter;
import it.ixvatro.ciaotrip.android.model.User;
import it.ixvatro.ciaotrip.android.model.UserLoaderDelegate;
import it.ixvatro.ciaotrip.android.model.UserServiceLoader;
import it.ixvatro.ciaotrip.android.model.UsersLikesProductLoader;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.List;

public class UsersLikesProductListActivity extends ActionBarListActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, UserLoaderDelegate {
	
	public UserServiceLoader loader=null; // UserServiceLoader: implement a loader design pattern to connect to a web service.
	private UsersListAdapter adapter = null;
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("ProductLikesListActivity", "==>> onCreate");
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");

		// The window feature must be requested before setContentView; otherwise the progress
		// spinner can't be shown.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS );
		setContentView(R.layout.users_likes_product_list_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// --- Read pararent's parameters
		String productId = this.getIntent().getStringExtra("ProductId");
		
		// --- Set adapter
		getListView().setOnItemClickListener(this);		//setOnItemClickListener is called when a row is clicked
		getListView().setOnScrollListener(this);
	
		// --- Loader
		if (loader==null) {
			loader = new UsersLikesProductLoader(this,this);
			((UsersLikesProductLoader) loader).setProductId(productId);
		}

		if (loader!=null) {

			// Visible until usersLoaded answers, whether with users or with an error.
			setProgressBarIndeterminateVisibility(true);
			loader.loadUsers();
		}
	}




	@Override
	protected void onStart() {
		super.onStart();
		// init Flurry Agent
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}


	@Override
	protected void onStop() {
		super.onStop();
		
		FlurryAgent.onEndSession(this);
	}


	@Override
	public void usersLoaded(List<User> users, String error_message) {
		Log.d("ProductLikesListActivity", "usersLoaded - Start");
		setProgressBarIndeterminateVisibility(false);
		
		if (error_message!= null) {
			Log.d("ProductLikesListActivity", error_message);
			FUtils.printMessage(this, error_message);
		} else {
			// Each answer installs a new adapter, replacing the rows shown before.
			adapter = new UsersListAdapter(getBaseContext(),users);
			setListAdapter(adapter);
		}
		Log.d("ProductLikesListActivity", "usersLoaded - End");
	}


	/**
	 * Registered in onCreate, but neither scroll callback does anything, so no further pages are
	 * requested.
	 */
	@Override
    public void onScrollStateChanged (AbsListView view, int scrollState) {
	}

    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
    }



	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// The row's position indexes the adapter, and the username is the only field passed on.
		String username = ((User)getListAdapter().getItem(position)).getUsername();
		Log.d("ProductLikesListActivity", "Click on user: "+username);
		Intent intent = new Intent(UsersLikesProductListActivity.this, UserInfoActivity.class);
		intent.putExtra("username", username);

		startActivity(intent);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean retValue=true;
	    switch (menuItem.getItemId()) {

	    case android.R.id.home:
	    	// UserInfoActivity treats result 40 on its request 4 as a cue to reload its liked
	    	// grid.
	    	setResult(40);
        	this.finish(); // Back manually (not closing parent activities)
            break;
	    default:
	    	retValue=super.onOptionsItemSelected(menuItem);
	    	break;
	    }
	    
	    return retValue;
	}


}
