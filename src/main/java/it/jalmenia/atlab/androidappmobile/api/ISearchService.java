package it.jalmenia.atlab.androidappmobile.api;

import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.model.search.Tag;
import it.jalmenia.atlab.androidappmobile.service.exception.ServiceException;

import java.util.List;

public interface ISearchService {
	
	/**
	 * Every search filter is its own argument; numberRes is passed as a String, not an int.
	 */
	List<Product> getResource(double latitude, double longitude, String category, String text, int miles, String comune, String type, String numberRes, String language) throws ServiceException;
	
	List<Tag> getTags() throws ServiceException;
}
