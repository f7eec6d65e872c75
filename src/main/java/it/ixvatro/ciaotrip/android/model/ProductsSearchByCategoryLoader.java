/*
 * Loads a page of products in one category, passing the category id with the inherited paging,
 * location and user to ProductDAO.searchByCategory.
 */
package it.ixvatro.ciaotrip.android.model;

import android.content.Context;
import android.util.Log;

public final class ProductsSearchByCategoryLoader extends ProductServiceLoader {

	public ProductsSearchByCategoryLoader(Context context) {
		setProductDAO(new ProductDAO(context));
	}

	@Override
	public final void loadProducts() {
		Log.d("ProductsSearchByCategoryLoader", "loadProducts");
		getProductDAO().searchByCategory(categoryId, getStartPage(), getPageSize(), getCurrentLocation(), getUserAsking());
	}

	@Override
	public final void cancelOperation() {
		getProductDAO().cancelOperation();
	}

	/**
	 * Must be set before loadProducts; it is passed on as is, null included.
	 */
	private String categoryId;
	public final void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
}
