/*
 * Keeps objects in memory under string keys, each with an optional lifetime, in one static map
 * that every instance shares. The constructor creates that map, so an instance must exist before
 * any static method is called.
 */
package it.jalmenia.atlab.androidappmobile.service.cache;

import android.util.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class CacheManager  {

	private static final String TAG = "CacheManager";
	
	private static Map<String, CacheObject> cache = null;
	
	public CacheManager() {
		if (cache == null ) {
			cache = new HashMap<String, CacheObject>();
		}
	}
			
	public static void remove(String key) {
		cache.remove(key);
		Log.d(TAG,"oggetto \"" + key + "\" rimosso dalla cache");
	}
	
	public static Object retrieve(String key) {
		boolean expired = false;
		
		Object o = null;
		CacheObject cacheObject = cache.get(key);
		
		if (cacheObject != null) {
			// An expiry of zero or less never lapses. Otherwise an entry stored at 1,000 ms with
			// an expiry of 500 is returned until now passes 1,500.
			if (cacheObject.getExpirationTime() <= 0) {
				expired = false;
			} else {
				long now =  new Date().getTime();
				long expirationTime = cacheObject.getExpirationTime() + cacheObject.getTimestamp();
				if (now > expirationTime) {
					expired = true;
				} 
			}
			
			if (!expired) {
				Log.d(TAG,"oggetto \"" + key + "\" presente in cache");
				o = cacheObject.getObject();
			} else {
				// The expired entry stays in the map until a later put with the same key replaces
				// it.
				Log.d(TAG,"oggetto \"" + key + "\" scaduto");
			}
		} else {
			Log.d(TAG,"oggetto \"" + key + "\" non presente in cache");
		}
		
		return o;
	}
	
	public static void put(String key, Object obj, long expirationTime) {
		CacheObject co = new CacheObject(obj, new Date().getTime(), expirationTime);
		cache.put(key, co);
		Log.d(TAG,"oggetto \"" + key + "\" salvato in cache");
	}
}
