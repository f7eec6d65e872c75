package it.ixvatro.ciaotrip.android.model;

import java.util.List;

public interface ShopLoaderDelegate {

	/**
	 * Called on the UI thread. shops is null after a non-200 response; error_message is null on
	 * success.
	 */
	public void 				shopsLoaded(List<Shop> shops, String error_message);
	
}
