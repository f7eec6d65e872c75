/*
 * Abstract base for product loaders that holds the query inputs its subclasses share: the DAO,
 * start page, page size, location and asking user. Callers set these before loadProducts runs the
 * subclass's query, and cancelOperation stops it.
 */
package it.ixvatro.ciaotrip.android.model;

import android.location.Location;

public abstract class ProductServiceLoader {

	public abstract void loadProducts();
	
	public abstract void cancelOperation();

	private ProductDAO productDAO;
	public final ProductDAO getProductDAO() {
		return productDAO;
	}

	public final void setProductDAO(ProductDAO productDAO) {
		this.productDAO = productDAO;
	}

	private int startPage;
	public final int getStartPage() {
		return startPage;
	}

	public final void setStartPage(int startPage) {
		this.startPage = startPage;
	}
	
	private int pageSize;
	public final int getPageSize() {
		return pageSize;
	}
	public final void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Not final, so a subclass can keep its own location in place of this field.
	 */
	private Location currentLocation;
	public Location getCurrentLocation() {
		return currentLocation;
	}

	public void setCurrentLocation(Location currentLocation) {
		this.currentLocation = currentLocation;
	}

	private User userAsking;
	public final User getUserAsking() {
		return userAsking;
	}

	public final void setUserAsking(User userAsking) {
		this.userAsking = userAsking;
	}
	
}
