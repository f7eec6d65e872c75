/*
 * Creates a shop, named through setName, at the inherited current location for the inherited
 * asking user, using a private ShopDAO that reports the result to the constructor's delegate.
 */
package it.ixvatro.ciaotrip.android.model;

import android.content.Context;
import android.util.Log;

final public class ShopCreateLoader extends ShopServiceLoader {

	private String				 			name;
	
	private ShopDAO 					shopDAO;

	
	/**
	 * The delegate is attached here, before loadShops can start a task that reports to it.
	 */
	public ShopCreateLoader(Context context, ShopLoaderDelegate delegate) {
		super();
		
		shopDAO = new ShopDAO(context);
		
		shopDAO.setDelegate(delegate);
	}
	

	public void setName(String name) {
		this.name = name;
	}

	
	/**
	 * Call setName first; otherwise the shop name sent is null.
	 */
	public void loadShops() {
		Log.d("ShopCreateLoader", "loadShops: start");

		shopDAO.create(name, getCurrentLocation(), getUserAsking());
		
		Log.d("ShopCreateLoader", "loadShops: end");	
	}
	
	
	public void cancelOperation() {
		shopDAO.cancelOperation();
	}	
}
