package it.jalmenia.atlab.androidappmobile.api;

import it.ixvatro.ciaotrip.android.model.VisitedPlace;
import it.jalmenia.atlab.androidappmobile.service.exception.ServiceException;

import java.util.List;

public interface IVisitedPlacesService {

	List<VisitedPlace> getVisitedPlaces() throws ServiceException;

	void addVisitedPlace(String articleId, String productId,
			String placeClassification) throws ServiceException;

	/**
	 * Visited places are removed by their own id, not by the article id.
	 */
	void deleteVisitedPlace(long visitedPlaceId) throws ServiceException;

}
