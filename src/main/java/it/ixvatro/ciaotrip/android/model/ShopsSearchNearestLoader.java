/*
 * Loads the shops nearest the inherited current location through a private ShopDAO, using the
 * asking user's credentials, and reports them to the delegate passed to the constructor.
 */
package it.ixvatro.ciaotrip.android.model;

import android.content.Context;
import android.util.Log;

final public class ShopsSearchNearestLoader extends ShopServiceLoader {

	private ShopDAO 								shopDAO;

	
	public ShopsSearchNearestLoader(Context context, ShopLoaderDelegate delegate) {
		super();
		
		shopDAO = new ShopDAO(context);
		
		shopDAO.setDelegate(delegate);
	}
	

	public void loadShops() {
		Log.d("ShopsSearchNearestLoader", "loadShops: start");

		shopDAO.searchNearest(getCurrentLocation(), getUserAsking());
		
		Log.d("ShopsSearchNearestLoader", "loadShops: end");	
	}
	
	
	/**
	 * Cancels only the latest request; a cancelled task does not call the delegate.
	 */
	public void cancelOperation() {
		shopDAO.cancelOperation();
	}	
}
