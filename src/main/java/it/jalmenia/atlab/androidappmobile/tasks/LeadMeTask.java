/*
 * Fetches data for LeadMeActivity through UserService and SearchService. Each @Background method
 * builds its service from the activity and the injected restClient and catches ServiceException.
 * It then always finishes by calling one @UiThread method, so the activity hears back once per
 * request. LeadMeTask_ fills the fields and supplies the threading.
 */
package it.jalmenia.atlab.androidappmobile.tasks;

import android.util.Log;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.User;
import it.jalmenia.atlab.androidappmobile.activities.LeadMeActivity;
import it.jalmenia.atlab.androidappmobile.rest.RestClient;
import it.jalmenia.atlab.androidappmobile.service.exception.ServiceException;
import it.jalmenia.atlab.androidappmobile.service.search.SearchService;
import it.jalmenia.atlab.androidappmobile.service.user.UserService;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.rest.RestService;

/**
 * Requests of LeadMeActivity: the logged-in user's profile, then the resource search it drives.
 * Both run in the background and hand their result to the activity on the main thread.
 */
@EBean
public class LeadMeTask {

	private static final String TAG = "LeadMeTask";

	/**
	 * Set by LeadMeTask_ only when its Context is a LeadMeActivity; otherwise it keeps its earlier
	 * value, null on first use.
	 */
	@RootContext
	LeadMeActivity activity;

	@RestService
	RestClient restClient;

	/**
	 * The profile of the logged-in user, looked up by email; with no user logged in, or when the
	 * profile cannot be loaded, the activity is told the user is not logged.
	 */
	@Background
	public void getProfile() {
		User user = null;
		// A null result means nobody is logged in, and then no profile request is made.
		User logged = FUtils.getUserLogged(activity);
		if (logged != null) {
			try {
				user = new UserService(activity, restClient).getProfile(logged.getEmailAddress());
			} catch (ServiceException e) {
				Log.e(TAG, "Errore durante il caricamento del profilo", e);
			}
		}
		// No login and a failed load both end in userNoLogged, so the activity gets the same
		// signal for both.
		if (user != null) {
			onUserResult(user);
		} else {
			userNoLogged();
		}
	}

	@UiThread
	void onUserResult(User user) {
		activity.onUserResult(user);
	}

	@UiThread
	void userNoLogged() {
		activity.userNoLogged();
	}

	/**
	 * Resource search; after a ServiceException the result is null.
	 */
	@Background
	public void getResource(double lat, double lng, String type, String comune, int radius, String tags, String user, String nationality, String profile) {
		List<Product> products = null;
		try {
			// The arguments go to SearchService unchanged; this method adds no defaults or checks.
			products = new SearchService(activity, restClient).getResource(lat, lng, type, comune, radius, tags, user, nationality, profile);
		} catch (ServiceException e) {
			Log.e(TAG, "Errore durante la ricerca", e);
		}
		// Always called. After a failure the list is null, and the activity must handle that.
		onPoiResult(products);
	}

	@UiThread
	void onPoiResult(List<Product> products) {
		activity.onPoiResult(products);
	}
}
