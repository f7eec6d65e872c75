/*
 * Searches shops by a name set through setName, near the inherited current location, using a
 * private ShopDAO that reports to the constructor's delegate; cancelOperation stops the latest
 * request.
 */
package it.ixvatro.ciaotrip.android.model;

import android.content.Context;
import android.util.Log;

final public class ShopsSearchByNameLoader extends ShopServiceLoader {

	private String				 			name;
	
	private ShopDAO 					shopDAO;

	
	public ShopsSearchByNameLoader(Context context, ShopLoaderDelegate delegate) {
		super();
		
		shopDAO = new ShopDAO(context);
		
		shopDAO.setDelegate(delegate);
	}
	

	public void setName(String name) {
		this.name = name;
	}

	
	/**
	 * Returns at once, and results arrive later through the delegate. The name is null unless
	 * setName was called first.
	 */
	public void loadShops() {
		Log.d("ShopsSearchByNameLoader", "loadShops: start");

		shopDAO.searchByName(name, getCurrentLocation(), getUserAsking());
		
		Log.d("ShopsSearchByNameLoader", "loadShops: end");	
	}
	
	
	public void cancelOperation() {
		shopDAO.cancelOperation();
	}	
}
