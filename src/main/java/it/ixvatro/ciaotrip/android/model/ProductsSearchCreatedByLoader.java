/*
 * Loads a page of products created by a given user via ProductDAO.searchCreatedBy. That searched
 * user is separate from the inherited asking user, and no location is sent.
 */
package it.ixvatro.ciaotrip.android.model;

import android.content.Context;
import android.util.Log;

public final class ProductsSearchCreatedByLoader extends ProductServiceLoader {

	public ProductsSearchCreatedByLoader(Context context) {
		setProductDAO(new ProductDAO(context));
	}

	@Override
	public final void loadProducts() {
		Log.d("ProductsSearchCreatedByLoader", "loadProducts");
		getProductDAO().searchCreatedBy(user, getStartPage(), getPageSize(), getUserAsking());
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
