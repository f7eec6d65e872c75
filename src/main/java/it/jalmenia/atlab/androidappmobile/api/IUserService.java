/*
 * Declares account and profile operations: listing nationalities, tags and profiles, logging in,
 * registering, updating a profile and fetching one by email. Login, registration and both profile
 * calls return a User, while getProfiles is declared with a concrete ArrayList rather than a List.
 * Every call may throw ServiceException.
 */
package it.jalmenia.atlab.androidappmobile.api;

import it.ixvatro.ciaotrip.android.model.User;
import it.jalmenia.atlab.androidappmobile.model.profile.Nationality;
import it.jalmenia.atlab.androidappmobile.model.profile.Profile;
import it.jalmenia.atlab.androidappmobile.model.search.Tag;
import it.jalmenia.atlab.androidappmobile.service.exception.ServiceException;

import java.util.ArrayList;
import java.util.List;

public interface IUserService {

	List<Nationality> getNationalities() throws ServiceException;

	List<Tag> getTags() throws ServiceException;

	User login(String username, String password) throws ServiceException;

	User register(String emailAddress, String password, String firstName,
			String lastName) throws ServiceException;

	User updateProfile(String profileType, String interests, String locale)
			throws ServiceException;

	User getProfile(String email) throws ServiceException;

	ArrayList<Profile> getProfiles() throws ServiceException;

}
