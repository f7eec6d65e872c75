/*
 * Runs searches through the shared RestClient. Tag lists come from the remote item endpoint and
 * are cached under a key read from properties. Resource searches are always fetched and turned
 * into Product objects that carry a distance from the caller's position. Every public method wraps
 * its work in start() and end(name) from AbstractService and turns any failure into a
 * ServiceException: ResourceAccessException becomes CONNECTION_PROBLEM and everything else
 * GENERIC_ERROR. The constructor must load the cache key and expiry before either method runs.
 */
package it.jalmenia.atlab.androidappmobile.service.search;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.api.ISearchService;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.model.poi.POIMultimedia;
import it.jalmenia.atlab.androidappmobile.model.search.BussolaItems;
import it.jalmenia.atlab.androidappmobile.model.search.Element;
import it.jalmenia.atlab.androidappmobile.model.search.Tag;
import it.jalmenia.atlab.androidappmobile.rest.RestClient;
import it.jalmenia.atlab.androidappmobile.service.AbstractService;
import it.jalmenia.atlab.androidappmobile.service.cache.CacheManager;
import it.jalmenia.atlab.androidappmobile.service.exception.EErrorCode;
import it.jalmenia.atlab.androidappmobile.service.exception.ServiceException;
import it.jalmenia.atlab.androidappmobile.util.Utils;
import it.jalmenia.atlab.androidappmobile.util.properties.PropertiesUtil;
import it.jalmenia.atlab.platform.dto.Poi;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;

public final class SearchService extends AbstractService implements ISearchService {

	private String searchTagsListKey;
	private long cacheExpireSearchTagsList;
	
	public SearchService(Context c, RestClient rc) throws ServiceException {
		super(c, rc);

		try {
			// A missing property gives a null cache key, and the expiry defaults to "-1". A value
			// that is not a number makes Long.valueOf throw NumberFormatException, which this
			// block does not catch.
			this.searchTagsListKey = PropertiesUtil.getProperty(c, R.string.atlab_service_search_list_key, null);
			this.cacheExpireSearchTagsList = Long.valueOf(PropertiesUtil.getProperty(c, R.string.atlab_service_search_list_expire, "-1"));
		} catch (IOException e) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
	}

	/**
	 * 
	 * @see it.jalmenia.atlab.androidappmobile.api.ISearchService#getTags()
	 */
	@Override
	public final List<Tag> getTags() throws ServiceException {
		
		try {
			start();

			@SuppressWarnings("unchecked")
			List<Tag> listTags= (List<Tag>) CacheManager.retrieve(searchTagsListKey);
			
			// The remote list is fetched only on a cache miss; a hit returns the cached list with
			// no network call.
			if (listTags == null) {
				BussolaItems bi = restClient.getBussolaItems(companyId, "TAG", "test", "studioso", locale.getDisplayLanguage(), locale.getLanguage());
				
				// When the response is null, listTags stays null, and that null is both passed to
				// the cache and returned.
				if (bi != null) {
					listTags = new ArrayList<Tag>();
					for (Element t : bi.getItems()) {
						Tag tag = new Tag();
						tag.setId(t.getId());
						tag.setNome(t.getNome());
						listTags.add(tag);
					}
				}
				CacheManager.put(searchTagsListKey, listTags, cacheExpireSearchTagsList);
			}
		
			// end() runs only on success; an exception skips it and goes straight to the catch
			// blocks.
			end("getTagsList");
			
			return listTags;
		} catch (ResourceAccessException rae) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, rae);

		} catch (Exception e) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
	}

	/**
	 * @see it.jalmenia.atlab.androidappmobile.api.ISearchService#getResource(double, double, java.lang.String, java.lang.String, int, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public final List<Product> getResource(double lat,
			double lng, String type, String comune, int radius, String tags, String user, String nationality, String profile)
					throws ServiceException {

		List<Product> listPoi = null;

		try {
			start();

			List<Poi> listResources = restClient.getResource(companyId,
					locale.getDisplayLanguage(), lat, lng, type, comune,
					radius, user, profile, nationality, tags);

			// A null response leaves listPoi null, so the method returns null rather than an empty
			// list.
			if (listResources != null) {
				listPoi = new ArrayList<Product>();

				Location position = new Location("user");
				position.setLatitude(lat);
				position.setLongitude(lng);

				for(Poi pp : listResources) {
					try {
						Location dest = new Location("dest");
						// A POI is skipped only when both coordinates are empty strings. If just
						// one is empty, or either is null or not a number, parseDouble throws, and
						// the inner catch logs and drops that POI.
						if(!(("").equals(pp.getLatitudine()) && ("").equals(pp.getLongitudine()))) {
							
							String latitude = pp.getLatitudine();
							String longitude = pp.getLongitudine();
							
							dest.setLatitude(Double.parseDouble((pp.getLatitudine())));
							dest.setLongitude(Double.parseDouble(pp.getLongitudine()));

							// distanceTo returns metres, so dividing by 1000 gives kilometres. For
							// example, 3799.99 m becomes 3.79999 km, which is formatted to one
							// decimal with the default locale's separator, then " Km" is appended.
							float kmDist = position.distanceTo(dest)/1000.0F;
							DecimalFormat dF = new DecimalFormat("#.#");
							String kmString = dF.format(kmDist).concat(" Km");
							//					con l'aggiunta del DecimalFormat il double 3,7999999563 diventa 3,8
							Product poi = new Product(pp.getIdArticle(),
									pp.getTitolo(),
									pp.getDescrizione(),
									"",
									pp.getTitolo(),
									pp.getTelefono(),
									"",
									pp.getFoto(),
									"",
									"",
									"",
									"",
									"",
									"",
									latitude,
									longitude,
									kmString,
									"",
									"",
									new ArrayList<String>(),
									"",
									"",
									"",
									false,
									pp.getCategoryId(),
									"",
									"",
									"",
									pp.getIdArticle(),
									new ArrayList<POIMultimedia>(),
									new ArrayList<POIMultimedia>());	

							listPoi.add(poi);
						}
					} catch(Exception e) {
						// Failures on single items are only logged, so one malformed POI never
						// stops the whole search.
						Log.e("SearchService", "Error fetching poiId: " + pp.getIdArticle());
					}
				}
				
				// Runs after the loop, so it sees only the products that were built without error.
				Utils.loadCategoryToProducts(listPoi, context);
			}

			end("getResource");

			return listPoi;
		} catch (ResourceAccessException rae) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, rae);

		} catch (Exception e) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
	}
}
