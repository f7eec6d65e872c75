/*
 * Each @Background method builds a ComuneService, SearchService or UserService from context and
 * restClient, catches ServiceException and always calls its @UiThread method. That method casts
 * context to SearchPoiActivity. Comuni and tags go to the activity's search fragment, while the
 * profile and the POIs go to the activity itself. SearchTask_ fills context and restClient and
 * supplies the threading.
 */
package it.jalmenia.atlab.androidappmobile.tasks;

import android.content.Context;
import android.util.Log;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.User;
import it.jalmenia.atlab.androidappmobile.activities.SearchPoiActivity;
import it.jalmenia.atlab.androidappmobile.model.comune.Comune;
import it.jalmenia.atlab.androidappmobile.model.search.Tag;
import it.jalmenia.atlab.androidappmobile.rest.RestClient;
import it.jalmenia.atlab.androidappmobile.service.comune.ComuneService;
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
 * Background calls of the POI search screen. Each call hands its result, or null on failure, to
 * SearchPoiActivity or its SearchFragment on the UI thread.
 */
@EBean
public class SearchTask {

	/**
	 * Must be a SearchPoiActivity, because every result method casts it. Another type throws
	 * ClassCastException on the UI thread.
	 */
	@RootContext
	Context context;

	/**
	 * Shared by every service this class creates.
	 */
	@RestService
	RestClient restClient;

	@Background
	public void getComuni() {
		List<Comune> comuni = null;
		try {
			// On a ServiceException, comuni stays null and the fragment receives null.
			comuni = new ComuneService(context, restClient).getComuneList();
		} catch (ServiceException e) {
			Log.e("SearchTask", "getComuni", e);
		}
		loadComuni(comuni);
	}

	/**
	 * Reaches the fragment through the activity when the result is delivered, not when the request
	 * started.
	 */
	@UiThread
	void loadComuni(List<Comune> comuni) {
		((SearchPoiActivity) context).getSearchFragment().loadComuni(comuni);
	}

	@Background
	public void getTags() {
		List<Tag> tags = null;
		try {
			// Tags come from SearchService here, while UserTask reads them from UserService.
			tags = new SearchService(context, restClient).getTags();
		} catch (ServiceException e) {
			Log.e("SearchTask", "getTags", e);
		}
		loadTags(tags);
	}

	/**
	 * Receives null after a failure; the fragment must handle it.
	 */
	@UiThread
	void loadTags(List<Tag> tags) {
		((SearchPoiActivity) context).getSearchFragment().loadTags(tags);
	}

	/**
	 * Reads the logged user's profile. Without a logged user, or on failure, the activity gets null.
	 */
	@Background
	public void getProfile() {
		User user = null;
		User logged = FUtils.getUserLogged(context);
		if (logged != null) {
			try {
				user = new UserService(context, restClient).getProfile(logged.getEmailAddress());
			} catch (ServiceException e) {
				Log.e("SearchTask", "getProfile", e);
			}
		}
		// Always called, with null both when nobody is logged in and when the load fails.
		onUserResult(user);
	}

	@UiThread
	void onUserResult(User user) {
		((SearchPoiActivity) context).onUserResult(user);
	}

	@Background
	public void getResource(double lat, double lng, String type, String comune, int radius, String tags,
			String user, String nationality, String profile) {
		List<Product> products = null;
		try {
			// The nine arguments pass through unchanged to SearchService.getResource.
			products = new SearchService(context, restClient).getResource(lat, lng, type, comune, radius, tags,
					user, nationality, profile);
		} catch (ServiceException e) {
			Log.e("SearchTask", "getResource", e);
		}
		// A failed search delivers null to the activity.
		onGetPoisResult(products);
	}

	@UiThread
	void onGetPoisResult(List<Product> products) {
		((SearchPoiActivity) context).onGetPoisResult(products);
	}
}
