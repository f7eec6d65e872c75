/*
 * Loads a page of products near the current location by passing the inherited paging, location and
 * asking user to ProductDAO.productsNear; cancelOperation goes to the same DAO.
 */
package it.ixvatro.ciaotrip.android.model;

import android.content.Context;
import android.util.Log;

public final class ProductsNearLoader extends ProductServiceLoader {

	public ProductsNearLoader(Context context) {
		setProductDAO(new ProductDAO(context));
	}

	@Override
	public final void loadProducts() {
		Log.d("ProductsNearLoader", "loadProducts");
		getProductDAO().productsNear(getStartPage(), getPageSize(), getCurrentLocation(), getUserAsking());
	}

	@Override
	public final void cancelOperation() {
		getProductDAO().cancelOperation();
	}
}
