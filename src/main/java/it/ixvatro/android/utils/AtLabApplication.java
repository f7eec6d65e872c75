/*
 * Holds state shared by the whole app process: the logged-in user, categories, loaders keyed by
 * id, the deal and products in progress, the connections controller and the device location. On
 * creation it reads which location providers are on and registers a listener that keeps
 * currentLocation updated. It then restores the logged-in user from storage and restarts every
 * upload saved to file. Other classes reach this object by casting the application context and
 * using its getters and setters. registerToLocationManager lets further listeners, such as the
 * follow-me service, use the same provider choice.
 */
package it.ixvatro.android.utils;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import it.ixvatro.ciaotrip.android.model.Category;
import it.ixvatro.ciaotrip.android.model.ConnectionsController;
import it.ixvatro.ciaotrip.android.model.DataController;
import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.ProductServiceLoader;
import it.ixvatro.ciaotrip.android.model.ProductUploaderDAO;
import it.ixvatro.ciaotrip.android.model.ProductUploaderDelegate;
import it.ixvatro.ciaotrip.android.model.TempConnection;
import it.ixvatro.ciaotrip.android.model.TempDeal;
import it.ixvatro.ciaotrip.android.model.User;
import it.jalmenia.atlab.androidappmobile.backgroundservice.FollowMeService;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AtLabApplication extends Application {
	/**
	 * Null until a fix arrives or a last known location exists; it is written by the listener and
	 * by every call to registerToLocationManager.
	 */
	Location currentLocation;
	
	private User userLogged = null;
	private List<Category> categories = new LinkedList<Category>();
	private TempDeal tempDeal;
	private LocationManager locationManager;
	/**
	 * Set only once, in initApplication, from the provider flags read at that moment.
	 */
	boolean canGetLocation = false;
	private LocationListener locationListener;
	/**
	 * One loader per id; adding under an existing id replaces the earlier loader.
	 */
	private HashMap<String, ProductServiceLoader> loaders = new HashMap<String, ProductServiceLoader>();
	private ConnectionsController connectionsController = null;
	private Product tempProduct;
	private Product detailedProduct;
	
	/**
	 * Read once at start and never refreshed, so a provider switched on later is not used by
	 * registerToLocationManager.
	 */
	private boolean isGPSEnabled;
	private boolean isNetworkEnabled;
	private FollowMeService followMeService;
	
	
	
	public AtLabApplication() {
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		initApplication();
	}
	
	public final void initApplication(){
		Log.d("AtLabApplication", "Recupero della posizione...");
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		
		// getting GPS status
		isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		
		// getting network status
		isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
		// With neither provider on, no listener is registered, and currentLocation stays null
		// unless a later registration finds a provider.
		if (!isGPSEnabled && !isNetworkEnabled) {
			// no network provider is enabled
		} else {
			this.canGetLocation = true;

			// Define a listener that responds to location updates
			locationListener = new LocationListener() {

				@Override
				public final void onLocationChanged(Location location) {
					currentLocation=location;
					Log.d("AtLabApplication", "onLocationChanged");
				}

				@Override
				public final void onStatusChanged(String provider, int status, Bundle extras) {
					Log.d("AtLabApplication", "onStatusChanged");
				}
				
				@Override
				public final void onProviderEnabled(String provider) {
					Log.d("AtLabApplication", "onProviderEnabled");
				}
				
				@Override
				public final void onProviderDisabled(String provider) {
					Log.d("AtLabApplication", "onProviderDisabled");
				}
			};
			this.registerToLocationManager(locationListener);
			
		}
		
		User user;		
		// A null result leaves no user logged in.
		user=(User)StorageUtils.getObjectFromFile("user.logged",this);
		setUserLogged(user);
		// Null when no connections were stored, which the check below handles.
		HashMap<String, TempConnection> tempConnections = (HashMap<String, TempConnection>)StorageUtils.getObjectFromFile("connections.controll",this);
		HashMap<String, DataController> connections = new HashMap<String, DataController>();
		
		// Built even when nothing was stored, so getConnectionsController is non-null after
		// onCreate. Built first: the uploaders below take it as their delegate.
		this.connectionsController = new ConnectionsController(this, connections);
		
		if(tempConnections!=null){
			// Each stored connection is rebuilt as an uploader under its stored id, so the
			// controller removes its entry from the file when the upload is done, and started again.
			for(Map.Entry<String, TempConnection> e : tempConnections.entrySet()){
				TempDeal deal = e.getValue().getDeal();
				User userAsking = e.getValue().getUserAsking();
				
				ProductUploaderDAO controller = new ProductUploaderDAO(deal, userAsking, this);
				controller.setId(e.getKey());
				controller.setDelegate(restartedUploadDelegate);
				connections.put(controller.getId(), controller);
				controller.upload();
			}
		}
	}
	
	/**
	 * Told the outcome of an upload started again at start: shows it as the wizard does.
	 */
	private final ProductUploaderDelegate restartedUploadDelegate = new ProductUploaderDelegate() {
		@Override
		public void callback(boolean success) {
			Toast.makeText(AtLabApplication.this, success ? R.string.poi_add_ok : R.string.poi_add_ko, Toast.LENGTH_SHORT).show();
		}
	};
	
	
	/**
	 * Overwrites any loader already stored under loaderID.
	 */
	public final void addLoader(String loaderID, ProductServiceLoader loader){
		this.loaders.put(loaderID, loader);
	}
	
	public final ProductServiceLoader getLoader(String loaderID){
		// An id that was never added gives null, and so does one stored with a null loader.
		if(this.loaders.containsKey(loaderID)){
			return this.loaders.get(loaderID);
		}
		return null;
	}
	
	public final void registerToLocationManager(LocationListener listener){
		// When both flags are false, nothing is registered and currentLocation is left unchanged.
		if(isGPSEnabled || isNetworkEnabled){
			String provider;
			// GPS is preferred. When both providers are on, network updates are never requested.
			if (isGPSEnabled) {
				provider = LocationManager.GPS_PROVIDER;
			}
			else {
				provider = LocationManager.NETWORK_PROVIDER;
			}
			locationManager.requestLocationUpdates(provider, 300000, 50f, listener);//ogni 5 min (300000) fa l'update, se ci si muove di oltre 50 m
			
			// Start from the last known location
			if (locationManager != null) {
				// Replaces currentLocation even when a value is already held, and may set it to
				// null if the provider has no last fix.
				currentLocation = locationManager.getLastKnownLocation(provider);
				
			}
		}
	}
	
	/**
	 * setFollowMeService must be called first so that the service, not null, is the registered
	 * listener. It then receives updates from the same provider and with the same time and
	 * distance limits.
	 */
	public final void addFollowMeListener(){
		this.registerToLocationManager(this.followMeService);
	}
	public final Location getCurrentLocation(){
		return currentLocation;
	}

	public final User getUserLogged() {
		return userLogged;
	}

	public final void setUserLogged(User userLogged) {
		this.userLogged = userLogged;
	}

	public final List<Category> getCategories() {
		return categories;
	}

	public final void setCategories(List<Category> categories) {
		this.categories = categories;
	}

	public final TempDeal getTempDeal() {
		return tempDeal;
	}
	
	public final void setTempDeal(TempDeal tempDeal) {
		this.tempDeal = tempDeal;
	}
	
	public final LocationManager getLocationManager() {
		return locationManager;
	}
	
	public final ConnectionsController getConnectionsController() {
		return this.connectionsController;
	}
	
	public final void setTempProduct(Product tempProduct) {
		this.tempProduct = tempProduct;
	}

	public final void setFollowMeService(FollowMeService followMeService) {
		this.followMeService = followMeService;
	}

	public final Product getDetailedProduct() {
		return detailedProduct;
	}

	public final void setDetailedProduct(Product detailedProduct) {
		this.detailedProduct = detailedProduct;
	}

	

	
}
