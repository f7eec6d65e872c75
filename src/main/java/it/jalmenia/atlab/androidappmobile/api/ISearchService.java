/*
 * Declares product search by position, resource type, comune, radius, tags and user data, plus
 * retrieval of the search tags. Both calls report failure through ServiceException.
 */
package it.jalmenia.atlab.androidappmobile.api;

import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.model.search.Tag;
import it.jalmenia.atlab.androidappmobile.service.exception.ServiceException;

import java.util.List;

public interface ISearchService {
	
	/**
	 * Every search filter is its own argument.
	 */
	List<Product> getResource(double latitude, double longitude, String resourceType, String comune, int radius, String searchTags, String user, String nationality, String userProfile) throws ServiceException;
	
	List<Tag> getTags() throws ServiceException;
}
