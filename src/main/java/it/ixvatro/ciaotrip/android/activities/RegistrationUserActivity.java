/*
 * Validates the registration form, splits the full name into first and last name, and sends them
 * with email and password to UserService in register, whose outcome lands in registered.
 * RegistrationUserActivity_ fills the view fields and overrides register and registered, so the
 * network call runs off the main thread and the result is handled back on it. A non-null user is
 * stored as the logged user and ends the screen with result 20. A null user or a ServiceException
 * brings the form back and shows an error toast.
 */
package it.ixvatro.ciaotrip.android.activities;

import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.android.utils.ValidationInput;
import it.ixvatro.ciaotrip.android.model.User;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.service.exception.ServiceException;
import it.jalmenia.atlab.androidappmobile.service.user.UserService;
import it.jalmenia.atlab.androidappmobile.util.Utils;

/**
 * Registration form, started by AccessAppActivity with request code 2 (button) or 11 (after a
 * Facebook sign-in with no matching user, extras Fullname and Email filling the form). A
 * registration that succeeds keeps the new user logged in and returns result 20.
 */
public class RegistrationUserActivity extends BaseActivity {

	EditText mFullnameView;
	EditText mEmailView;
	EditText mPasswordView;
	LinearLayout mLoadingAnimationView;
	ScrollView registrationContainer;

	/**
	 * RegistrationUserActivity_ calls it once the views are bound.
	 */
	public void init() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mFullnameView.setText(getIntent().getStringExtra("Fullname"));
		mEmailView.setText(getIntent().getStringExtra("Email"));
	}

	public void attemptRegistration() {
		// Each check is called before the && valid, so every field is checked even after an
		// earlier one failed, and all invalid fields are handled in one pass.
		boolean valid = ValidationInput.isFullname(mFullnameView);
		valid = ValidationInput.hasText(mEmailView) && valid;
		valid = ValidationInput.hasText(mPasswordView) && valid;
		if (valid) {
			// The first word is the first name, the rest the last name.
			String fullname = mFullnameView.getText().toString().trim();
			// For "Anna Maria Rossi" space is 4, firstName "Anna" and lastName "Maria Rossi"; for
			// a single word such as "Anna" space is -1 and lastName is empty.
			int space = fullname.indexOf(' ');
			String firstName = space < 0 ? fullname : fullname.substring(0, space);
			String lastName = space < 0 ? "" : fullname.substring(space + 1).trim();
			// Covers the form with the loading view until registered either finishes the screen or
			// hides it again.
			Utils.showProgress(true, mLoadingAnimationView, registrationContainer);
			// The email is trimmed but the password is sent exactly as typed.
			register(mEmailView.getText().toString().trim(), mPasswordView.getText().toString(), firstName, lastName);
		}
	}

	/**
	 * In RegistrationUserActivity_ this runs on a BackgroundExecutor thread.
	 */
	public void register(String email, String password, String firstName, String lastName) {
		// Stays null when the service throws, so registered treats an exception like a refused
		// registration.
		User user = null;
		try {
			user = new UserService(this, restClient).register(email, password, firstName, lastName);
			if (user != null) {
				FUtils.setLoggedUser(user, this);
			}
		} catch (ServiceException e) {
			Log.e("RegistrationUserActivity", "Error during registration", e);
		}
		// Reached on every outcome, so the screen always leaves the loading state, either by
		// finishing or by showing the error.
		registered(user);
	}

	public void registered(User user) {
		if (user != null) {
			// Runs only after register has stored this user as the logged user.
			FUtils.registerDevice(this);
			setResult(20);
			finish();
		} else {
			Utils.showProgress(false, mLoadingAnimationView, registrationContainer);
			Toast.makeText(this, R.string.message_user_registration_generic_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
