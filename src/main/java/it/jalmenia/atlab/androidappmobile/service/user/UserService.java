/*
 * Handles user accounts (login, registration, reading and updating a profile) and the cached
 * lookup lists of tags, nationalities and profiles, all through the shared RestClient. The
 * constructor loads every cache key and expiry from properties, and the lookup methods depend on
 * it having succeeded. Login and registration add two Base64 credential strings and a full name to
 * the returned User, and login also caches the email address. Each method wraps its work in
 * start() and end(name) and maps ResourceAccessException to CONNECTION_PROBLEM and other failures
 * to GENERIC_ERROR. Only login can report WRONG_CREDENTIALS, based on the status its error handler
 * records.
 */
package it.jalmenia.atlab.androidappmobile.service.user;

import android.content.Context;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.model.User;
import it.jalmenia.atlab.androidappmobile.api.IUserService;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.model.profile.Nationality;
import it.jalmenia.atlab.androidappmobile.model.profile.Profile;
import it.jalmenia.atlab.androidappmobile.model.search.BussolaItems;
import it.jalmenia.atlab.androidappmobile.model.search.Element;
import it.jalmenia.atlab.androidappmobile.model.search.Tag;
import it.jalmenia.atlab.androidappmobile.rest.RestClient;
import it.jalmenia.atlab.androidappmobile.service.AbstractService;
import it.jalmenia.atlab.androidappmobile.service.cache.CacheManager;
import it.jalmenia.atlab.androidappmobile.service.exception.EErrorCode;
import it.jalmenia.atlab.androidappmobile.service.exception.ServiceException;
import it.jalmenia.atlab.androidappmobile.util.properties.PropertiesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestClientException;

public final class UserService extends AbstractService implements IUserService {

	private String profileTagsListKey;
	private long cacheExpireProfileTagsList;

	private String profileNationalitiesListKey;
	private long cacheExpireProfileNationalitiesList;

	private String profileProfilesListKey;
	private long cacheExpireProfileProfilesList;

	private String profileEmailCached;
	private long profileEmailExpired;

	/**
	 * Written by the error handler that login installs. It holds the status of the last response
	 * that handler saw and is never cleared, so it can still hold a value from an earlier call.
	 */
	private HttpStatus responseStatus;

	public UserService(Context c, RestClient restClient)
			throws ServiceException {
		super(c, restClient);

		// Each key falls back to null and each expiry to "-1". Only IOException is converted, so
		// an expiry that is not a number escapes as an unchecked NumberFormatException.
		try {
			this.profileTagsListKey = PropertiesUtil.getProperty(c,
					R.string.atlab_service_profile_tags_list_key, null);
			this.cacheExpireProfileTagsList = Long.valueOf(PropertiesUtil
					.getProperty(c,
							R.string.atlab_service_profile_tags_list_expire,
							"-1"));

			this.profileNationalitiesListKey = PropertiesUtil.getProperty(c,
					R.string.atlab_service_profile_nationalities_list_key,
					null);
			this.cacheExpireProfileNationalitiesList = Long.valueOf(PropertiesUtil
					.getProperty(
							c,
							R.string.atlab_service_profile_nationalities_expire,
							"-1"));

			this.profileProfilesListKey = PropertiesUtil.getProperty(c,
					R.string.atlab_service_profile_profiles_list_key, null);
			this.cacheExpireProfileProfilesList = Long.valueOf(PropertiesUtil
					.getProperty(c,
							R.string.atlab_service_profile_profiles_expire,
							"-1"));

			this.profileEmailCached = PropertiesUtil.getProperty(c,
					R.string.atlab_profile_email_cached, null);
			this.profileEmailExpired = Long.valueOf(PropertiesUtil.getProperty(
					c, R.string.atlab_profile_email_cached_expired, "-1"));

		} catch (IOException e) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
	}

	@Override
	public final User login(String email, String password)
			throws ServiceException {

		try {
			start();
			// hasError always returns false, so RestTemplate never treats a status as an error and
			// never calls handleError. Non-2xx responses go on to body conversion, and their
			// status stays in responseStatus for the catch block below.
			restClient.getRestTemplate().setErrorHandler(
					new ResponseErrorHandler() {

						@Override
						public final boolean hasError(ClientHttpResponse response)
								throws IOException {
							responseStatus = response.getStatusCode();
							return false;
						}

						@Override
						public final void handleError(ClientHttpResponse response)
								throws IOException {
							responseStatus = response.getStatusCode();

						}
					});
			// Sent as form fields; companyId is inherited from AbstractService and converted to
			// text.
			MultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
			params.add("companyId", String.valueOf(companyId));
			params.add("username", email);
			params.add("password", password);
			User user = restClient.login(params);
			if (user != null) {
				// The first value is the Base64 of the username joined to a fixed suffix, and the
				// second is the Base64 of the email and the plain password. For example, "a:b"
				// encodes to "YTpi".
				String basicAuth = getBasicAuthorization(user.getUsername()
						+ ":SHARED_SECRET_PLACEHOLDER");
				String basicAuthEmail = getBasicAuthorization(user
						.getEmailAddress() + ":" + password);
				user.setBasicAuth(basicAuth);
				user.setBasicAuthEmail(basicAuthEmail);
				user.setFullName(user.getName() + " " + user.getSurname());
				// Only login stores the email address in the cache; register does not.
				CacheManager.put(profileEmailCached,
						user.getEmailAddress(), profileEmailExpired);
			}
			end("login");

			return user;
		} catch (ResourceAccessException rae) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, rae);
		} catch (Exception e) {
			// A failure after a 401 response is reported as WRONG_CREDENTIALS with a new cause,
			// dropping the original exception. Any other failure keeps its exception under
			// GENERIC_ERROR.
			if (responseStatus != null
					&& responseStatus.equals(HttpStatus.UNAUTHORIZED))
				throw new ServiceException(EErrorCode.WRONG_CREDENTIALS,
						new Exception("Credenziali errate"));
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
	}

	@Override
	public final User register(String emailAddress, String password,
			String firstName, String lastName) throws ServiceException {
		// Registration installs no error handler, so whichever handler the RestTemplate has at
		// that moment decides how error statuses surface.
		try {
			start();
			MultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
			params.add("companyId", String.valueOf(companyId));
			params.add("emailAddress", emailAddress);
			params.add("password", password);
			params.add("firstName", firstName);
			params.add("lastName", lastName);
			User user = restClient.register(params);
			if (user != null) {
				String basicAuth = getBasicAuthorization(user.getUsername()
						+ ":SHARED_SECRET_PLACEHOLDER");
				String basicAuthEmail = getBasicAuthorization(user
						.getEmailAddress() + ":" + password);
				user.setBasicAuth(basicAuth);
				user.setBasicAuthEmail(basicAuthEmail);
				user.setFullName(user.getName() + " " + user.getSurname());
			}
			end("register");
			return user;
		} catch (ResourceAccessException rae) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, rae);
		} catch (RestClientException rce) {
			// Maps to the same code as the general catch below, so this separate branch makes no
			// difference to callers.
			throw new ServiceException(EErrorCode.GENERIC_ERROR, rce);

		} catch (Exception e) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
	}

	/**
	 * Uses the platform default charset for both getBytes and the returned String. Callers build
	 * the input by concatenation, so a null username or email arrives as the text "null" rather
	 * than failing.
	 */
	private static String getBasicAuthorization(String credentials) {
		byte[] base64EncodedCredentials = Base64.encodeBase64(credentials.getBytes());
		return new String(base64EncodedCredentials);
	}

	@Override
	public final List<Tag> getTags() throws ServiceException {
		try {
			start();

			@SuppressWarnings("unchecked")
			List<Tag> listTags = (List<Tag>) CacheManager
					.retrieve(profileTagsListKey);

			// A cache miss queries the remote items with type TAG. A null response is cached and
			// returned as null, the same as in the other lookup lists.
			if (listTags == null) {
				BussolaItems bi = restClient.getBussolaItems(companyId, "TAG",
						"test", "studioso", locale.getDisplayLanguage(),
						locale.getLanguage());

				if (bi != null) {
					listTags = new ArrayList<Tag>();
					for (Element t : bi.getItems()) {
						Tag tag = new Tag();
						tag.setId(t.getId());
						tag.setNome(t.getNome());

						listTags.add(tag);
					}
				}

				CacheManager.put(profileTagsListKey, listTags,
						cacheExpireProfileTagsList);
			}

			end("getTagsList");

			return listTags;
		} catch (ResourceAccessException rae) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, rae);

		} catch (Exception e) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
	}

	@Override
	public final List<Nationality> getNationalities() throws ServiceException {
		try {
			start();

			@SuppressWarnings("unchecked")
			List<Nationality> listNationalities = (List<Nationality>) CacheManager
					.retrieve(profileNationalitiesListKey);

			if (listNationalities == null) {
				// Nationalities are requested with empty filters and only the language code,
				// whereas tags also send the display language.
				BussolaItems bi = restClient.getBussolaItems(companyId,
						"NATIONALITY", "", "", "", locale.getLanguage());

				if (bi != null) {
					listNationalities = new ArrayList<Nationality>();
					for (Element t : bi.getItems()) {
						Nationality nationality = new Nationality();
						nationality.setId(t.getId());
						nationality.setNome(t.getNome());

						listNationalities.add(nationality);
					}
				}

				CacheManager.put(profileNationalitiesListKey,
						listNationalities, cacheExpireProfileNationalitiesList);
			}

			end("getNationalitiesList");

			return listNationalities;
		} catch (ResourceAccessException rae) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, rae);

		} catch (Exception e) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
	}

	@Override
	public final ArrayList<Profile> getProfiles() throws ServiceException {
		try {
			start();

			// The cached value is cast to ArrayList, so an object of another List type stored
			// under this key would raise ClassCastException, which is reported as GENERIC_ERROR.
			@SuppressWarnings("unchecked")
			ArrayList<Profile> listProfiles = (ArrayList<Profile>) CacheManager
					.retrieve(profileProfilesListKey);

			if (listProfiles == null) {
				BussolaItems bi = restClient.getBussolaItems(companyId,
						"PROFILE", "", "", "", locale.getLanguage());

				if (bi != null) {
					listProfiles = new ArrayList<Profile>();
					for (Element t : bi.getItems()) {
						Profile profile = new Profile();
						profile.setId(t.getId());
						// The element name goes into tipologia, the only text field set on a
						// Profile here.
						profile.setTipologia(t.getNome());

						listProfiles.add(profile);
					}
				}

				CacheManager.put(profileProfilesListKey, listProfiles,
						cacheExpireProfileProfilesList);
			}

			end("getProfilesList");

			return listProfiles;
		} catch (ResourceAccessException rae) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, rae);

		} catch (Exception e) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
	}

	@Override
	public final User updateProfile(String profile, String interests,
			String locale) throws ServiceException {
		try {
			start();
			MultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
			params.add("companyId", String.valueOf(companyId));
			// The email is not a parameter; it is taken from the user that FUtils reports as
			// logged in for this context.
			params.add("emailAddress",
					FUtils.getUserLogged(context).getEmailAddress());
			params.add("profile", profile);
			// This is the method's locale parameter, which hides the inherited locale field that
			// the other methods use.
			params.add("locale", locale);
			params.add("interests", interests);
			User user = restClient.updateProfile(params);
			end("updateProfile");
			return user;
		} catch (ResourceAccessException rae) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, rae);

		} catch (Exception e) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
	}

	@Override
	public final User getProfile(String userEmail) throws ServiceException {
		try {
			start();
			// Always fetched remotely; profiles are never cached here.
			User user = restClient.getProfile(companyId, userEmail);
			end("endGetProgile");
			return user;

		} catch (ResourceAccessException rae) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, rae);

		} catch (Exception e) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
	}

}
