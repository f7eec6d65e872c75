/*
 * Looks up a single product by id through ProductDAO.searchById, passing no paging values.
 */
package it.ixvatro.ciaotrip.android.model;

import android.content.Context;
import android.location.Location;
import android.util.Log;

public final class ProductsSearchByIdLoader extends ProductServiceLoader {

	public ProductsSearchByIdLoader(Context context) {
		setProductDAO(new ProductDAO(context));
	}

	@Override
	public final void loadProducts() {
		Log.d("ProductsSearchByIdLoader", "loadProducts");
		getProductDAO().searchById(productId, currentLocation, getUserAsking());
	}

	@Override
	public final void cancelOperation() {
		getProductDAO().cancelOperation();
	}

	/**
	 * Shadows the base class's location: the overridden getter and setter use this field, so a
	 * value set here reaches searchById while the inherited field stays unset.
	 */
	private Location currentLocation;
	@Override
	public final Location getCurrentLocation() {
		return currentLocation;
	}

	@Override
	public final void setCurrentLocation(Location currentLocation) {
		this.currentLocation = currentLocation;
	}

	private String productId;
	public final void setProductId(String productId) {
		this.productId = productId;
	}
}
