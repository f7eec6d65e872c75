/*
 * Turns a product into a map marker. It parses the shop coordinates into a point, gives the marker
 * a default icon and centres the map there. It then downloads a category icon that replaces the
 * default once it arrives. A static counter numbers each point it builds.
 */
package it.jalmenia.atlab.androidappmobile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import it.ixvatro.ciaotrip.android.model.Category;
import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.gal.R;

import org.osmdroid.bonuspack.location.POI;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public final class MapUtils {
	/**
	 * Shared across all calls and increased once per converted product, so ids run 0, 1, 2 in
	 * conversion order.
	 */
	private static long poiId = 0;
	
	public static Marker convertProductToMarker(final Context context, final Product product, final MapView map) {
		POI mPoi;
		mPoi = new POI();
        mPoi.mId = poiId;
        mPoi.mType = product.getShopName();
        mPoi.mCategory = product.getCategory();
        mPoi.mDescription=product.getDescription();
        
        // Missing or empty coordinates stay at zero; a non-numeric string makes Double.valueOf
        // throw NumberFormatException.
        double latitude = 0;
        double longitude = 0;
        
        String shopLatitude = product.getShopLat();
        String shopLongitutde = product.getShopLon();
        
        if (shopLatitude != null && !shopLatitude.isEmpty())
        	latitude = Double.valueOf(shopLatitude);
        
        if (shopLongitutde != null && !shopLongitutde.isEmpty())
        	longitude = Double.valueOf(shopLongitutde);
        
         
        mPoi.mLocation = new GeoPoint(latitude, longitude);
        
        poiId++;		
        
		//set position to marker
		final Marker poiMarker = new Marker(map);
		poiMarker.setTitle(product.getShopName());
		poiMarker.setSnippet(product.getDescription());
		poiMarker.setInfoWindow(null);
		poiMarker.setPosition(mPoi.mLocation);

		poiMarker.setRelatedObject(product); 
		
		//set default marker icon
		poiMarker.setIcon(context.getResources().getDrawable(R.drawable.ic_marker));
		
		// A product without a category reference gets a placeholder category, so the icon URL
		// below can always be built from it.
		if (product.getCategoryRef() == null){
			Category category = new Category("999999","","","","","","");
	    	product.setCategoryRef(category);
		}
		
		// Each call recentres the map, so after converting a list the map shows the last converted
		// product.
		map.getController().setCenter(mPoi.mLocation);
		
		//set custom icon
		Log.d("MapUtils", "product:" + product.getTitle() + " " + product.getId() + " " + product.getCategoryRef());
		
		String imageCategoryUrl = context.getResources().getString(R.string.web_portal_host) + product.getCategoryRef().getIconaMarker();
		
		// The download is asynchronous: the marker is returned with the default icon, and its icon
		// changes later only if a bitmap arrives.
		new AQuery(context).ajax(imageCategoryUrl, Bitmap.class, new AjaxCallback<Bitmap>() {
			@Override
			public void callback(String url, Bitmap iconMap, AjaxStatus status) {
				super.callback(url, iconMap, status);
				// keep the default icon when the download fails
				if (iconMap == null)
					return;
				BitmapDrawable d = new BitmapDrawable(context.getResources(),iconMap);
				poiMarker.setIcon(d);
			}
		});

		return poiMarker;
	}
}
