/*
 * Runs a paged free-text shop search. setSearchText stores the query, and loadShops passes it,
 * with the inherited start page, page size, current location and asking user, to a private ShopDAO
 * whose results reach the constructor's delegate.
 */
package it.ixvatro.ciaotrip.android.model;

import android.content.Context;
import android.util.Log;

final public class ShopsSearchByTextLoader extends ShopServiceLoader {

	private String				 			searchText;
	
	private ShopDAO 					shopDAO;

	
	public ShopsSearchByTextLoader(Context context, ShopLoaderDelegate delegate) {
		super();
		
		shopDAO = new ShopDAO(context);
		
		shopDAO.setDelegate(delegate);
	}
	

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	
	/**
	 * Each call starts a new task; cancelOperation then stops only the last one.
	 */
	public void loadShops() {
		Log.d("ShopsSearchByTextLoader", "loadShops: start");

		shopDAO.searchByText(searchText, getStartPage(), getPageSize(), getCurrentLocation(), getUserAsking());
		
		Log.d("ShopsSearchByTextLoader", "loadShops: end");	
	}
	
	
	public void cancelOperation() {
		shopDAO.cancelOperation();
	}	
}
