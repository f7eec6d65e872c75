/*
 * Small helpers for product screens. They toggle a progress view against the main view, pick a
 * background colour from a product's category and format dates. They also build product and image
 * addresses from configured hosts, check whether the logged-in user liked a product, and attach
 * category objects to products by id.
 */
package it.jalmenia.atlab.androidappmobile.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import it.ixvatro.android.utils.AtLabApplication;
import it.ixvatro.android.utils.FUtils;
import it.ixvatro.android.utils.ServiceUtil;
import it.ixvatro.ciaotrip.android.model.Category;
import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.User;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class Utils {
	/**
	 * Shows or hides the progress UI, toggling the main view the other way.
	 */
	public static void showProgress(final boolean show,
			ViewGroup animationView, ViewGroup mainView) {

		animationView.setVisibility(show ? View.VISIBLE : View.GONE);
		mainView.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	/**
	 * Compares the product's category id with the ids of the categories found by name, in the
	 * order shown. With no match it keeps the default colour, and a null category is treated as an
	 * itinerary.
	 */
	public static int resolveBackgroundProductCategory(Product product,
			Context context) {

		Category itinerari = BaseActivity.findCategoryByName(context, "itinerari");
		Category servizi = BaseActivity.findCategoryByName(context, "servizi");
		Category eventi = BaseActivity.findCategoryByName(context, "eventi");
		
		int resourceId = R.color.bg_attrattore;

		if (product.getCategory() == null){
			resourceId = R.color.bg_itinerario;
		} else {
			if (product.getCategory().equals(itinerari.getId())) 
				resourceId = R.color.bg_itinerario;
			else if (product.getCategory().equals(servizi.getId())) 
				resourceId = R.color.bg_servizio;
			else if (product.getCategory().equals(eventi.getId())) 
				resourceId = R.color.bg_evento;
		}
		
		return resourceId;
	}

	/**
	 * A null date yields an empty string instead of a formatted one; a new formatter is built on
	 * each call.
	 */
	public static String formatDate(Date value, String formatDate, Locale locale) {
		String result = "";
		
		if (value != null) {
			SimpleDateFormat currentDate = new SimpleDateFormat(formatDate,
					locale);
			result = currentDate.format(value);
		}
		return result;
	}


	public static String getLinkProduct(String id, Context context) {
		String baseUrl = context.getResources().getString(R.string.web_portal_host);
	    if (baseUrl == null) {
	        baseUrl = "KEY NOT FOUND";
	    }
		String link_to_poi = ServiceUtil.servicePartialUrl("link_to_poi", context);
		// For example, host "H", partial path "/p" and id "42" give "H/p/42".
		return String.format("%s%s/%s", baseUrl, link_to_poi, id);
	}

	public static String getLinkProductImage(String id, Context context) {
		String mediaUrl = ServiceUtil.serviceHost(context);
		String serviceProducts = ServiceUtil.servicePartialUrl("service_products", context);

		// With host "H", products path "/s" and id "42" the result is "H/s/42/image".
		return String.format("%s%s/%s/image", mediaUrl, serviceProducts, id);
	}


	public static boolean hasUserLiked(Context context,
			Product product) {
		boolean hasUserLiked = false;
		User user = FUtils.getUserLogged(context);
		// With no logged-in user or no likes the answer is false; otherwise the user's username is
		// looked up in the likes list.
		if (product.getLikes() != null && product.getLikes().size() > 0 && user != null)
			hasUserLiked = product.getLikes().contains(user.getUsername());
		return hasUserLiked;
	}

	public static void loadCategoryToProducts(List<Product> products, Context context) {
		List<Category> payload = ((AtLabApplication) context.getApplicationContext()).getCategories();
		
		Boolean categoryWasFound = false;
		
		// When either the product list or the application's category list is null, no product is
		// changed.
		if (products != null && payload != null) {
			// One default instance is shared by every product whose category is missing or matches
			// no loaded category.
			Category defaultCategory = new Category("99999",
					"Attrazione",
					"Attrazione",
					"",
					"/punti-di-interesse",
					"/documents/10180/230052/altro.png",
					"/documents/10180/230052/altro.png");
			
			for (Product product:products) {
				
				categoryWasFound = false;
				
				if (product.getCategory() != null) {
					// Linear search in list order; the first category with an equal id wins and
					// ends the search.
					for (Category category : payload) {
						if (product.getCategory().equals(category.getId())){
							product.setCategoryRef(category);
							categoryWasFound = true;
							break;
						}
					}
				}
				
				if (categoryWasFound == false)
					product.setCategoryRef(defaultCategory);
			}
		}
	}

}
