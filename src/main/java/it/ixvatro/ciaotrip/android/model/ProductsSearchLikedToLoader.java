/*
 * Loads a page of products liked by a given user via ProductDAO.searchLikedTo, passing that user,
 * the inherited paging and the asking user, but no location.
 */
package it.ixvatro.ciaotrip.android.model;

import android.content.Context;
import android.util.Log;

public final class ProductsSearchLikedToLoader extends ProductServiceLoader {

	public ProductsSearchLikedToLoader(Context context) {
		setProductDAO(new ProductDAO(context));
	}

	@Override
	public final void loadProducts() {
		Log.d("SearchProductsLikedToLoader", "loadProducts");
		getProductDAO().searchLikedTo(user, getStartPage(), getPageSize(), getUserAsking());
	}

	@Override
	public final void cancelOperation() {
		getProductDAO().cancelOperation();
	}

	private User user;
	public final void setUser(User user) {
		this.user = user;
	}
}
