/*
 * Each @Background method builds a new UserService from the activity and the injected restClient,
 * catches ServiceException and always calls one @UiThread method. The profile goes to the
 * activity. Tags, nationalities, profile types and the updated user go to the ProfileFragment that
 * getProfileFragment returns at delivery time. UserTask_ sets activity and restClient and provides
 * the threads.
 */
package it.jalmenia.atlab.androidappmobile.tasks;

import android.util.Log;

import it.ixvatro.android.utils.FUtils;
import it.jalmenia.atlab.androidappmobile.activities.ProfileActivity;
import it.jalmenia.atlab.androidappmobile.model.profile.Nationality;
import it.jalmenia.atlab.androidappmobile.model.profile.Profile;
import it.jalmenia.atlab.androidappmobile.model.search.Tag;
import it.jalmenia.atlab.androidappmobile.rest.RestClient;
import it.jalmenia.atlab.androidappmobile.service.exception.ServiceException;
import it.jalmenia.atlab.androidappmobile.service.user.UserService;
import it.jalmenia.atlab.platform.dto.User;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.rest.RestService;

/**
 * Profile requests of ProfileActivity. Each runs its UserService call in the background and hands
 * the result to the activity or its ProfileFragment on the main thread; after a ServiceException
 * the result is null.
 */
@EBean
public class UserTask {

	private static final String TAG = "UserTask";

	/**
	 * Null unless UserTask_ was given a ProfileActivity; every request and result uses it.
	 */
	@RootContext
	ProfileActivity activity;

	@RestService
	RestClient restClient;

	/**
	 * The profile of the logged-in user, looked up by email.
	 */
	@Background
	public void getProfile() {
		User user = null;
		try {
			// Requires a logged user, because getUserLogged's result is used without a check. Any
			// exception other than ServiceException leaves the method before userProfileReady.
			user = new UserService(activity, restClient).getProfile(FUtils.getUserLogged(activity).getEmailAddress());
		} catch (ServiceException e) {
			Log.e(TAG, "Errore durante il caricamento del profilo", e);
		}
		// After a ServiceException, user is null, and the activity receives that null.
		userProfileReady(user);
	}

	@UiThread
	void userProfileReady(User user) {
		activity.userProfileReady(user);
	}

	@Background
	public void getTags() {
		List<Tag> tags = null;
		try {
			// Tags come from UserService here, while SearchTask reads them from SearchService.
			tags = new UserService(activity, restClient).getTags();
		} catch (ServiceException e) {
			Log.e(TAG, "Errore durante il caricamento dei tag", e);
		}
		loadTags(tags);
	}

	@UiThread
	void loadTags(List<Tag> tags) {
		activity.getProfileFragment().loadTags(tags);
	}

	@Background
	public void getNationality() {
		List<Nationality> nationalities = null;
		try {
			// On failure the list stays null and the fragment receives null.
			nationalities = new UserService(activity, restClient).getNationalities();
		} catch (ServiceException e) {
			Log.e(TAG, "Errore durante il caricamento delle nazionalità", e);
		}
		loadNationalities(nationalities);
	}

	@UiThread
	void loadNationalities(List<Nationality> nationalities) {
		activity.getProfileFragment().loadNationalities(nationalities);
	}

	@Background
	public void getProfiles() {
		// Typed as ArrayList because getProfiles and the fragment's loadProfiles both use that
		// type.
		ArrayList<Profile> profiles = null;
		try {
			profiles = new UserService(activity, restClient).getProfiles();
		} catch (ServiceException e) {
			Log.e(TAG, "Errore durante il caricamento dei profili", e);
		}
		loadProfiles(profiles);
	}

	@UiThread
	void loadProfiles(ArrayList<Profile> profiles) {
		activity.getProfileFragment().loadProfiles(profiles);
	}

	/**
	 * Sends the profile type, the interests (csv of tag names) and the nationality code.
	 */
	@Background
	public void updateProfiles(String profile, String interests, String locale) {
		User user = null;
		try {
			// The three strings go to UserService unchanged; this method does not check them.
			user = new UserService(activity, restClient).updateProfile(profile, interests, locale);
		} catch (ServiceException e) {
			Log.e(TAG, "Errore durante l'aggiornamento del profilo", e);
		}
		// Always called, so the fragment also receives null when the update fails.
		updateUserProfile(user);
	}

	@UiThread
	void updateUserProfile(User user) {
		activity.getProfileFragment().updateUserProfile(user);
	}
}
