/*
 * Reads, adds and deletes the logged user's visited places through the REST client, with the cache
 * in front of reads. getVisitedPlaces returns the cached list when there is one. Otherwise it
 * fetches the list, copies each REST item into the app's VisitedPlace model and stores the result
 * with the configured expiry. addVisitedPlace and deleteVisitedPlace remove the cached entry after
 * the server call returns, so the next read fetches again. Each method brackets its work with
 * start() and end(name). A ResourceAccessException becomes CONNECTION_PROBLEM and any other
 * exception becomes GENERIC_ERROR.
 */
package it.jalmenia.atlab.androidappmobile.service.visitedPlaces;

import android.content.Context;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.model.VisitedPlace;
import it.jalmenia.atlab.androidappmobile.api.IVisitedPlacesService;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.RestClient;
import it.jalmenia.atlab.androidappmobile.rest.bean.visitedPlace.VisitedPlacesResponse;
import it.jalmenia.atlab.androidappmobile.service.AbstractService;
import it.jalmenia.atlab.androidappmobile.service.exception.EErrorCode;
import it.jalmenia.atlab.androidappmobile.service.exception.ServiceException;
import it.jalmenia.atlab.androidappmobile.util.properties.PropertiesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;

/**
 * Wraps the visited-places REST calls and keeps the list in the shared cache under one key.
 */
public final class VisitedPlacesService extends AbstractService implements
		IVisitedPlacesService {

	/**
	 * Cache key for this user's list; it is filled in the constructor from a format property and
	 * the logged user's email.
	 */
	private String visitedPlacesListKey;
	/**
	 * Expiry handed to cacheManager.put; it is "-1" when the property is absent.
	 */
	private long cacheExpireVisitedPlaces;

	public VisitedPlacesService(Context c, RestClient restClient)
			throws ServiceException {
		super(c, restClient);

		try {
			// One cached list per user: the key names the logged user.
			visitedPlacesListKey = String.format(PropertiesUtil.getProperty(c,
					R.string.atlab_service_visited_places_list_key, null), FUtils.getUserLogged(c).getEmailAddress());
			// Long.valueOf throws NumberFormatException on a non-numeric property. That is not an
			// IOException, so it leaves the constructor unwrapped.
			cacheExpireVisitedPlaces = Long.valueOf(PropertiesUtil.getProperty(c,
					R.string.atlab_service_visited_places_expire, "-1"));
		} catch (IOException e) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public final List<VisitedPlace> getVisitedPlaces() throws ServiceException {
		List<VisitedPlace> visitedPlacesList = null;

		try {
			start();

			// The unchecked cast relies on this key only ever holding the list built below.
			visitedPlacesList = (List<VisitedPlace>) cacheManager.retrieve(visitedPlacesListKey);

			// A miss and a stored null look the same here, so both lead to a fresh server call.
			if (visitedPlacesList == null) {

				VisitedPlacesResponse response = restClient.getVisitedPlaces(companyId);

				// A null response leaves the list null. That null is then cached and returned to
				// the caller.
				if (response != null) {
					visitedPlacesList = new ArrayList<VisitedPlace>();
					VisitedPlace v;
					// Only the three ids are copied from each REST item into the app model.
					for (it.jalmenia.atlab.platform.web.model.visitedplaces.VisitedPlace vRest : response
							.getItems()) {
						v = new VisitedPlace();
						v.setVisitedPlaceId(vRest.getVisitedPlaceId());
						v.setArticleId(vRest.getArticleId());
						v.setProductId(vRest.getProductId());
						visitedPlacesList.add(v);
					}
				}

				cacheManager.put(visitedPlacesListKey, visitedPlacesList,
						cacheExpireVisitedPlaces);
			}

			end("getVisitedPlaces");

		} catch (ResourceAccessException e) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, e);
		} catch (Exception e) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}

		return visitedPlacesList;
	}

	@Override
	public final void addVisitedPlace(String articleId, String productId,
			String tipoRilevazione) throws ServiceException {
		try {
			start();
			restClient.addVisitedPlace(companyId, articleId, productId, tipoRilevazione);
			// Runs only after the server call returned, so when the call throws, the cached list
			// stays as it was.
			cacheManager.remove(visitedPlacesListKey);
			end("addVisitedPlace");
		} catch (ResourceAccessException e) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, e);
		} catch (Exception e) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
	}

	@Override
	public final void deleteVisitedPlace(long visitedPlaceId) throws ServiceException {
		try {
			start();
			restClient.deleteVisitedPlace(companyId, visitedPlaceId);
			// As in addVisitedPlace, the cached list is dropped only after the server accepted the
			// delete.
			cacheManager.remove(visitedPlacesListKey);
			end("deleteVisitedPlace");
		} catch (ResourceAccessException e) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, e);
		} catch (Exception e) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
	}
}
