/*
 * Runs as a bound background service that receives location updates and, in follow-me mode, posts
 * a notification about points of interest near the current position. A client binds through
 * LocalBinder, gets the running instance and hands over the POI list with setPois. As a
 * LocationListener, each onLocationChanged stores the fix and calls checkPosition. checkPosition
 * keeps the last announced set between calls, so an unchanged nearby set is not announced twice.
 */
package it.jalmenia.atlab.androidappmobile.backgroundservice;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import it.ixvatro.android.utils.AtLabApplication;
import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.activities.MainActivity_;
import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.ProductListComparator;
import it.jalmenia.atlab.androidappmobile.notifications.CustomNotificationManager;
import it.jalmenia.atlab.androidappmobile.notifications.ENotificationType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FollowMeService extends Service implements LocationListener {

	/**
	 * Points of interest to check, set by setPois and scanned in list order by checkPosition.
	 */
	List<Product> pois;
	SharedPreferences prefs;
	List<Product> proximityPOIs = null;
	/**
	 * Copy of the set most recently announced; null until the first notification, then compared
	 * with each new proximity set.
	 */
	List<Product> lastNotifiedPOIs = null;
	private final IBinder mBinder = new LocalBinder();
	private final Random mGenerator = new Random();
	private Location currentLocation = null;
	
	/**
	 * Navigation mode, read again from preferences at each check.
	 */
	String navMod = null;

	public FollowMeService() {
		super();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("FollowMeBackgroundService", "Servizio avviato, flags:" + flags
				+ " startId:" + startId);
		int returnService;
		// The system passes a null intent when it restarts a service after its process was killed.
		// The service then stops itself and asks not to be restarted; any other start keeps the
		// base class result.
		if (intent == null) {
			stopSelf();
			returnService = START_NOT_STICKY;
		} else {
			returnService = super.onStartCommand(intent, flags, startId);
		}

		return returnService;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Class for clients to access. Because we know this service always runs in
	 * the same process as its clients, we don't need to deal with IPC.
	 */
	public final class LocalBinder extends Binder {
		/**
		 * Returns the running instance, so the bound client calls setPois and the other methods on
		 * it directly.
		 */
		public final FollowMeService getService() {
			return FollowMeService.this;
		}
	}

	/**
	 * Must be called before the first location update in follow-me mode, because checkPosition
	 * iterates this list. The list is stored by reference, not copied.
	 */
	public final void setPois(List<Product> pois) {
		this.pois = pois;
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.d("FollowMeBackgroundService", "onLocationChanged");

		// The fix is kept in currentLocation, and checkPosition measures each POI against it.
		currentLocation = location;
		checkPosition();

	}

	protected void checkPosition() {
		Log.d("FollowMeBackgroundService", " checkPosition");
		
		// One Location object is reused for every POI; only its coordinates change per iteration.
		Location locPoi = new Location("network");
		
		// Preferences are reread on every update, so changing NAV_MODALITY takes effect at the
		// next location fix; a missing key counts as disabled.
		prefs = getSharedPreferences("AtLabPreferences", MODE_PRIVATE);
		navMod = prefs.getString("NAV_MODALITY", "NAV_DISABLE");
		if (navMod.equalsIgnoreCase("NAV_FOLLOW_ME")){
		 // Each check begins with an empty proximity list.
		 proximityPOIs = new ArrayList<Product>();
		 // The scan stops at the first POI that is 3000 m or more away. With distances 500, 2000,
		 // 4000, 1000, only the first two are collected.
		 for (int i=0; i<pois.size();i++) {
			Log.d("FollowMeBackgroundService", i+") "+pois.get(i).getTitle());
			locPoi.setLatitude(Double.valueOf(pois.get(i).getShopLat()));
			locPoi.setLongitude(Double.valueOf(pois.get(i).getShopLon()));

			if (locPoi.distanceTo(currentLocation) < 3000) {
				Log.d("FollowMeBackgroundService", " prossimità entro "+ String.valueOf(3000) +" metri"+pois.get(i).getTitle());
				proximityPOIs.add(pois.get(i));
			} else {
				break;
			}
		}

		// Check if there is new proximity pois
		if (proximityPOIs.size() > 0) {
			boolean alreadyNotificated = false;
			// Lists of different sizes always count as new. Lists of equal size are both sorted in
			// place with ProductListComparator, so order does not matter, and then compared by
			// list hash code.
			if (lastNotifiedPOIs != null && lastNotifiedPOIs.size() == proximityPOIs.size()) {
				ProductListComparator plc = new ProductListComparator();
				Collections.sort(lastNotifiedPOIs, plc);
				Collections.sort(proximityPOIs, plc);
				alreadyNotificated = (lastNotifiedPOIs.hashCode() == proximityPOIs.hashCode());
			}

			if (!alreadyNotificated) {
				// Notify only new proximity poi
				lastNotifiedPOIs = new ArrayList<Product>(proximityPOIs);
				
				Map<String, Serializable> paramMap = new HashMap<String, Serializable>();
				// The cast holds because proximityPOIs is the ArrayList created in checkPosition.
				paramMap.put("ProximityPOIs", (Serializable) proximityPOIs);
				
				// Plays a sound, then posts a follow-me notification targeting MainActivity_ that
				// carries the proximity list under the ProximityPOIs key.
				FUtils.playSoundNotification((AtLabApplication) getApplicationContext());
				CustomNotificationManager.showNotification((AtLabApplication) getApplicationContext(), ENotificationType.NOTIFICA_FOLLOWME, "Punto di interesse nelle vicinanze", "E' presente un punto di interesse nelle vicinanze", MainActivity_.class, paramMap);
			}
		}
	  }
	}

	/**
	 * The remaining LocationListener callbacks only log.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.d("FollowMeBackgroundService", "onStatusChanged");
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.d("FollowMeBackgroundService", "onProviderEnabled");
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.d("FollowMeBackgroundService", "onProviderDisabled");
	}

}
