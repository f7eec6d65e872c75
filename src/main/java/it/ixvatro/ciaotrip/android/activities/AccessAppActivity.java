package it.ixvatro.ciaotrip.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.flurry.android.FlurryAgent;

import it.ixvatro.android.utils.AtLabApplication;
import it.ixvatro.android.utils.FUtils;
import it.ixvatro.android.utils.FacebookUtils;
import it.ixvatro.ciaotrip.android.model.Bookmark;
import it.ixvatro.ciaotrip.android.model.FindFacebookUserLoader;
import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.User;
import it.ixvatro.ciaotrip.android.model.UserLoaderDelegate;
import it.ixvatro.ciaotrip.android.model.VisitedPlace;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.commons.Constants;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.service.bookmarks.BookmarksService;
import it.jalmenia.atlab.androidappmobile.service.exception.EErrorCode;
import it.jalmenia.atlab.androidappmobile.service.exception.ServiceException;
import it.jalmenia.atlab.androidappmobile.service.user.UserService;
import it.jalmenia.atlab.androidappmobile.service.visitedPlaces.VisitedPlacesService;
import it.jalmenia.atlab.androidappmobile.util.Utils;

import java.util.Arrays;
import java.util.List;

/**
 * Login screen offering username/password or Facebook sign-in. It returns result 10 after a login
 * and 20 after a registration, so callers can tell the two apart.
 */
public class AccessAppActivity extends BaseActivity implements UserLoaderDelegate{

	// UI references.
	EditText mUsernameView;
	ScrollView accessAppContainer;
	LinearLayout mLoadingAnimationView;
	EditText mPasswordView;
	TextView mLoginStatusMessageView;

	private String mUsername;
	private String mPassword;
	private Product product; // POI to set into session

	private UiLifecycleHelper uiHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before uiHelper is created. AccessAppActivity_ calls setContentView, and so init,
		// only after this returns.
		BugSenseHandler.initAndStartSession(AccessAppActivity.this, "YOUR_BUGSENSE_API_KEY");
		this.uiHelper = new UiLifecycleHelper(this, callback);
		this.uiHelper.onCreate(savedInstanceState);
	}

	/**
	 * Expects the views to be bound already. AccessAppActivity_ calls it from onViewChanged after
	 * every setContentView.
	 */
	public void init(){

		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		product = (Product) getIntent().getSerializableExtra("POI");
		LoginButton authButton = (LoginButton)
                findViewById(R.id.btn_facebook_access);
		// The "email" read permission is what lets usersLoaded later find an "email" entry in the
		// Facebook user map.
		authButton.setReadPermissions(Arrays.asList("email"));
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
	 * Attempts to sign in or register the account specified by the login form.
	 * If there are form errors (invalid email, missing fields, etc.), the
	 * errors are presented and no actual login attempt is made.
	 */
	public void attemptLogin() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow( 
				findViewById(android.R.id.content).getWindowToken(), 0); 

		// Reset errors.
		mUsernameView.setError(null);
		mPasswordView.setError(null);

		// Store values at the time of the login attempt.
		mUsername = mUsernameView.getText().toString();
		mPassword = mPasswordView.getText().toString();
		boolean cancel = false;
		View focusView = null;

		// Check for a valid password.
		if (TextUtils.isEmpty(mPassword)) {
			mPasswordView.setError(getString(R.string.error_field_required));
			focusView = mPasswordView;
			cancel = true;
		}else if (mPassword.length() < 4) {
			mPasswordView.setError(getString(R.string.error_invalid_password));
			focusView = mPasswordView;
			cancel = true;
		} 
		//Check for a username
		if (TextUtils.isEmpty(mUsername)) {
			mUsernameView.setError(getString(R.string.error_field_required));
			focusView = mUsernameView;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else {
			// Show a progress spinner, and kick off a background task to
			// perform the user login attempt.
			mLoginStatusMessageView.setText(R.string.login_progress_signing_in);
			Utils.showProgress(true, mLoadingAnimationView, accessAppContainer);

			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			// Null when the preference was never stored.
			String area = pref.getString(Constants.PREF_AREA, null);
			login(area, mUsername,mPassword, true);		    
		}
	}

	/**
	 * In AccessAppActivity_ this body runs on a BackgroundExecutor thread, so the service calls
	 * here do not block the UI. doLogin and wrongCredentials are reposted to the main thread
	 * there.
	 */
	public void login(String area, String username, String password, boolean multiRole){
		boolean loginSuccess = false;
		User loggedUser = null;
		try {
            UserService us = new UserService(this, restClient);
			loggedUser = us.login(username, password);
			
			FUtils.setLoggedUser(loggedUser, this);
			// Set only when us.login returns without throwing. Every other outcome leads to
			// doLogin(false), which just hides the spinner.
			loginSuccess = true;

		}catch (ServiceException e) {
			Log.e("LoginTask", "Error during login", e);
			// Only wrong credentials produce a toast. Other service errors are logged and end
			// silently.
			if(e.getErrorCode().equals(EErrorCode.WRONG_CREDENTIALS)){
                wrongCredentials();
			}
		}
		
		// A failure to fetch bookmarks or visited places is logged and does not undo the login.
		if(loggedUser!=null){
			loadUserPlaces(loggedUser);
		}
		doLogin(loginSuccess, loggedUser);
	}

	/**
	 * The user found through Facebook, stored with its bookmarks and visited places as login
	 * stores it. In AccessAppActivity_ this body runs on a BackgroundExecutor thread.
	 */
	public void loginFacebookUser(User loggedUser){
		boolean result = FUtils.setLoggedUser(loggedUser, this);
		if (result) {
			loadUserPlaces(loggedUser);
		}
		// The screen closes only when the user was stored.
		doLogin(result, loggedUser);
	}

	/**
	 * Loads the logged user's bookmarks and visited places, then stores the user again.
	 */
	void loadUserPlaces(User loggedUser){
		// Load additional user information
		try {
            BookmarksService bs = new BookmarksService(this, restClient);
			List<Bookmark> bookmarks = bs.getBookmarks();
			loggedUser.setBookmarks(bookmarks);
		} catch (ServiceException e) {
			Log.e("LoginActivity", "Errore durante il caricamento dei bookmarks", e);
		}
		try {
            VisitedPlacesService vps = new VisitedPlacesService(this, restClient);
			List<VisitedPlace> visitedPlaces = vps.getVisitedPlaces();
			loggedUser.setVisitedPlaces(visitedPlaces);
		} catch (ServiceException e) {
			Log.e("LoginActivity", "Errore durante il caricamento dei posti visitati", e);
		}
		// Stored a second time so the saved user also carries the bookmarks and visited places
		// just fetched.
		FUtils.setLoggedUser(loggedUser, this);
	}

    void wrongCredentials() {
        Toast.makeText(this, R.string.error_wrong_credentials, Toast.LENGTH_SHORT).show();
    }

	/**
	 * Success returns result 10, registers the device and closes. Failure restores the form so the
	 * user can try again.
	 */
	public void doLogin(boolean success, User loggedUser){
		if (success) {
			setResult(10);
			// register device
			FUtils.registerDevice(this);
			finish();
		} else {
			Utils.showProgress(false, mLoadingAnimationView, accessAppContainer);
		}
	}
	
	/**
	 * Facebook session listener. It is attached through uiHelper, so it only fires while the
	 * lifecycle and onActivityResult calls are forwarded.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			if (state.isOpened()) {
				Log.i("AccessAppActivity", "Facebook - Logged in...");
				 // make request to the /me API
				  Request.newMeRequest(session, new Request.GraphUserCallback() {

				    // callback after Graph API response with user object
				    @Override
				    public void onCompleted(GraphUser user, Response response) {
				      if (user != null) {
				    	// Save user to local variable
				        AccessAppActivity.this.user = user;
				        
				        // Save FB ACCESS TOKEN
				        String accessToken = Session.getActiveSession().getAccessToken();
				        
				    	// Utilizzo un loader per trovare l'utente
				    	FindFacebookUserLoader loader = new FindFacebookUserLoader(AccessAppActivity.this.getBaseContext(), AccessAppActivity.this);
				    	loader.setTokenFb(accessToken);
				    	loader.loadUsers();
				      }
				    }
				  }).executeAsync();
			} else if (state.isClosed()) {
				Log.i("AccessAppActivity", "Facebook - Logged out...");
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("AccessAppActivity", "onActivityResult requestCode:"+requestCode+" resultCode:"+resultCode);
		
		((AtLabApplication)getApplicationContext()).setTempProduct(product);
		switch (requestCode) {
		case 2: //Result Registration
			if(resultCode == 20){// the user has successful registred
				setResult(20, data);
				finish();
			}
			break;	
		// After the finish call this case falls through to default, which only breaks.
		case 11: //Create User after Facebook login
			if(resultCode == 20){// the user has successful registred
				setResult(20, data);
				finish();
			}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding every result here lets the Facebook login flow finish opening its session.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	};
	
	@Override
	public void onResume() {
	    super.onResume();
	    uiHelper.onResume();
	}

	@Override
	public void onPause() {
	    super.onPause();
	    uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    uiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle savedState) {
	    super.onSaveInstanceState(savedState);
	    uiHelper.onSaveInstanceState(savedState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The Up button behaves like Back.
			onBackPressed();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	public void registrationUser_ButtonClick(View view){
	    Log.d("AccessAppActivity", "registrationUser_ButtonClick");
	    // Registro l'utente
	    Intent registerIntent = new Intent(this, RegistrationUserActivity_.class);
	    registerIntent.putExtra("requestCode", 2);
	    // Request code 2 goes both in the extra and to startActivityForResult. It is answered in
	    // onActivityResult case 2.
	    startActivityForResult(registerIntent,2);
	    
	}
	
	/**
	 * Global Variable
	 */
    GraphUser user;

    @Override
	public void usersLoaded(List<User> list, String message){
		Log.d("AccessAppActivity", "usersLoaded - Start");
		if(message!=null){
			Log.d("AccessAppActivity", message);
            FUtils.printMessage(this, message);
			FacebookUtils.closeAndClearFacebookTokenInformation(this);
		}
		else if(list.size()>0){
			// Utente trovato
			loginFacebookUser(list.get(0));
		}
		else {
		    // Utente non trovato
            Log.d("AccessAppActivity", "Registrazione utente dopo login con facebook eseguito correttamente!");
    		// Eseguo la registrazione dell'utente
    	    Intent registerIntent = new Intent(this, RegistrationUserActivity_.class);
    	    registerIntent.putExtra("UserFacebookId", AccessAppActivity.this.user.getId());
    	    registerIntent.putExtra("Username", AccessAppActivity.this.user.getUsername());
    	    registerIntent.putExtra("Fullname", AccessAppActivity.this.user.getName());
    	    String email = "";
    		Object prop_email = null;
    		// The Graph user may lack "email", for example if that permission was declined. In
    		// that case an empty string is sent.
    		if((prop_email = AccessAppActivity.this.user.asMap().get("email")) != null){
    			email = prop_email.toString();
    		}
    	    registerIntent.putExtra("Email", email);
    	    registerIntent.putExtra("requestCode", 11);
    	    startActivityForResult(registerIntent,11);
        }
		Log.d("AccessAppActivity", "usersLoaded - End");
	}

}
