/*
 * Loads a page of one shop's products via ProductDAO.searchByShop, using the inherited paging and
 * asking user but not the current location.
 */
package it.ixvatro.ciaotrip.android.model;

import android.content.Context;
import android.util.Log;

public final class ProductsSearchByShopLoader extends ProductServiceLoader {

	public ProductsSearchByShopLoader(Context context) {
		setProductDAO(new ProductDAO(context));
	}

	@Override
	public final void loadProducts() {
		Log.d("ProductsSearchByShopLoader", "loadProducts");
		getProductDAO().searchByShop(shopId, getStartPage(), getPageSize(), getUserAsking());
	}

	@Override
	public final void cancelOperation() {
		getProductDAO().cancelOperation();
	}

	/**
	 * Set before loadProducts; it is passed straight to the DAO.
	 */
	private String shopId;
	public final void setShopId(String shopId) {
		this.shopId = shopId;
	}
}
