/*
 * Gives the company's category list, converted from the REST model and cached under one fixed key.
 * getCategories reads the cache first and calls the server with the locale only on a miss. It then
 * stores the built list with the configured expiry and wraps failures as connection or generic
 * ServiceExceptions.
 */
package it.jalmenia.atlab.androidappmobile.service.category;

import android.content.Context;

import it.ixvatro.ciaotrip.android.model.Category;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.RestClient;
import it.jalmenia.atlab.androidappmobile.service.AbstractService;
import it.jalmenia.atlab.androidappmobile.service.exception.EErrorCode;
import it.jalmenia.atlab.androidappmobile.service.exception.ServiceException;
import it.jalmenia.atlab.androidappmobile.util.properties.PropertiesUtil;
import it.jalmenia.atlab.model.smart21.CategoryListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;

public final class CategoryService extends AbstractService {

	private String categoriesListKey;
	private long cacheExpireCategoryList;

	public CategoryService(Context c, RestClient restClient)
			throws ServiceException {
		super(c, restClient);

		try {
			// The key holds no locale, so one cached list is returned whatever the current locale
			// is, until the entry expires.
			categoriesListKey = PropertiesUtil.getProperty(c,
					R.string.atlab_service_categories_list_key, null);
			cacheExpireCategoryList = Long.valueOf(PropertiesUtil.getProperty(
					c, R.string.atlab_service_categories_list_expire, "-1"));
		} catch (IOException e) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
	}
	
	public final List<Category> getCategories()
			throws ServiceException {
		List<Category> result = null;
		CategoryListResponse categoryResponse = null;

		try {

			start();

			result = (List<Category>) cacheManager
					.retrieve(categoriesListKey);

			if (result == null) {

				categoryResponse = restClient.getCategories(
						companyId, locale.toString());

				// The response is not checked for null, so a null response fails on getItems and
				// ends as GENERIC_ERROR. A non-null response always yields a list, so an empty
				// list is cached and served until it expires.
				result = new ArrayList<Category>();
				for (it.jalmenia.atlab.model.smart21.Category cn : categoryResponse
						.getItems()) {
					// Each REST category is passed, as seven fields in this order, to the app
					// Category constructor.
					result.add(new Category(cn.getId(), cn.getName(), cn
							.getLabel(), cn.getParent(), cn.getPath(), cn
							.getIcona(), cn.getIconaMarker()));
				}

				cacheManager.put(categoriesListKey, result,
						cacheExpireCategoryList);
			}

			end("getCategories");

		} catch (ResourceAccessException e) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, e);
		} catch (Exception e) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}

		return result;
	}
}
