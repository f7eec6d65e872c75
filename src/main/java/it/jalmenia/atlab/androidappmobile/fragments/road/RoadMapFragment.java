/*
 * Shows a route from the host activity's intent on an osmdroid map. onActivityCreated wires the
 * views, restores tile source and zoom from shared preferences, adds one marker per distinct stop
 * and starts a background task that requests a road through all stops, which is then drawn as a
 * polyline. Tapping a marker fills the preview panel and arms buttons that ask the host
 * RoadMapActivity to open stop or route details. Horizontal flings on the preview text then step
 * through the route's stops. selectedPOI, myposition and mRoute carry the current selection
 * between the marker, fling and double-tap handlers.
 */
package it.jalmenia.atlab.androidappmobile.fragments.road;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.activities.RoadMapActivity;
import it.jalmenia.atlab.androidappmobile.commons.BaseFragment;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.util.ImageUtils;
import it.jalmenia.atlab.androidappmobile.util.MapUtils;
import it.qualano.gsalab.parcelables.Route;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IMapController;
import org.osmdroid.bonuspack.overlays.FolderOverlay;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.bonuspack.overlays.Polyline;
import org.osmdroid.bonuspack.routing.MapQuestRoadManager;
import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.bonuspack.routing.RoadManager;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.DirectedLocationOverlay;

/**
 * Acts as its own gesture listener, so the GestureDetectorCompat built in onMarkerClick can pass
 * touches on the preview text to the fling and double-tap callbacks below, and as the click
 * listener of each stop marker.
 */
public class RoadMapFragment extends BaseFragment implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, Marker.OnMarkerClickListener{

	/**
	 * Stop shown in the preview panel; set by onMarkerClick and replaced by onFling with a
	 * neighbour from the route's stop list.
	 */
	Product selectedPOI;
	GestureDetectorCompat mDetector;
	TextView tvLoc;
	Intent intent;
	LinearLayout poiPreviewContainer;
	FolderOverlay poiMarkers;
	ImageButton poiDes;
	Button roadDes;
	ImageView poiImage;
	private ImageLoader imageLoader;
	// ===========================================================
	// Fields
	// ===========================================================
	protected MapView map;

	/**
	 * Point the direction overlay sits on and the double-tap handler animates to; starts at a
	 * fixed point and then follows the selected stop.
	 */
	private GeoPoint myposition = null;
	
	DirectedLocationOverlay myLocationOverlay;
	/**
	 * Road polylines currently on the map, kept so a repeated onActivityCreated can take them off
	 * before drawing again.
	 */
	List<Polyline> routePolylines;
	

	/**
	 * Static, so every instance shares it; reassigned from the intent's "Route" extra in
	 * onActivityCreated, onMarkerClick and onFling.
	 */
	public static Route mRoute;

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		imageLoader = ImageUtils.initImageLoader(getActivity());
		poiDes = (ImageButton)getActivity().findViewById(R.id.btnPoiDescription2);
		roadDes = (Button)getActivity().findViewById(R.id.btnRoadDescription2);
		map = (MapView)getActivity().findViewById(R.id.map2);
		poiImage = (ImageView)getActivity().findViewById(R.id.poiImage2);
		poiPreviewContainer = (LinearLayout)getActivity().findViewById(R.id.mapPoiPreviewContainer2);
		tvLoc = (TextView)getActivity().findViewById(R.id.poiDescription2);

		myLocationOverlay = new DirectedLocationOverlay(getActivity());

		final SharedPreferences prefs = getActivity().getSharedPreferences("OSMNAVIGATOR", Context.MODE_PRIVATE);
		// Same preferences file savePrefs writes; with no stored name the Mapnik source is asked
		// for.
		final String tileSourceName = prefs.getString("TILE_PROVIDER", "Mapnik");
		// A name the factory does not know raises IllegalArgumentException, and the catch falls
		// back to MAPNIK.
		try {
			final ITileSource tileSource = TileSourceFactory.getTileSource(tileSourceName);
			map.setTileSource(tileSource);
		} catch (final IllegalArgumentException e) {
			map.setTileSource(TileSourceFactory.MAPNIK);
		}
		map.setBuiltInZoomControls(false);
		map.setMultiTouchControls(true);
		// Added before the marker folder and road polylines, so those draw on top of it.
		map.getOverlays().add(myLocationOverlay);
	
		myposition = new GeoPoint(40.3383,18.0735);
		myLocationOverlay.setLocation(myposition);


		final IMapController mapController = map.getController();
		// With no stored zoom the map opens at its maximum zoom level.
		mapController.setZoom(prefs.getInt("MAP_ZOOM_LEVEL", map.getMaxZoomLevel()));
		mapController.setCenter(myposition);

		// Taking the old marker folder and polylines off before adding new ones keeps a repeated
		// onActivityCreated from stacking duplicate overlays.
		if (poiMarkers != null)
			map.getOverlays().remove(poiMarkers);
		poiMarkers = new FolderOverlay(getActivity().getBaseContext());
		map.getOverlays().add(poiMarkers);

		if (routePolylines != null)
			for (Polyline p: routePolylines)
				map.getOverlays().remove(p);
		else
			routePolylines = new ArrayList<Polyline>();
		
		
		intent = getActivity().getIntent();
		// A missing "Route" extra yields null, which showRouteLayer reports with a toast instead
		// of drawing.
		mRoute = intent.getParcelableExtra("Route");
		showRouteLayer(mRoute);

		map.invalidate();

	}

	/**
	 * Saving here keeps zoom and tile source for the next onActivityCreated to read back.
	 */
	@Override
	public void onPause() {
		super.onPause();
		savePrefs();
	}

	@Override
	public void onResume() {
		super.onResume();
		savePrefs();
		
	}

	/**
	 * Stores zoom, map center in degrees and tile source name; onActivityCreated reads back only
	 * zoom and tile source. The E6 getters hold microdegrees, so 45500000 times 1E-6 is stored as
	 * 45.5.
	 */
	private void savePrefs() {
		final SharedPreferences prefs = getActivity().getSharedPreferences("OSMNAVIGATOR", Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("MAP_ZOOM_LEVEL", map.getZoomLevel());
		final GeoPoint center = (GeoPoint) map.getMapCenter();
		edit.putFloat("MAP_CENTER_LAT", center.getLatitudeE6() * 1E-6F);
		edit.putFloat("MAP_CENTER_LON", center.getLongitudeE6() * 1E-6F);
		String tileName = map.getTileProvider().getTileSource().name();
		edit.putString("TILE_PROVIDER",tileName);
		// commit writes synchronously, so the values are stored before the method returns.
		edit.commit();
	}

	
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		savePrefs();
	}

	//=========================================

	private void showRouteLayer(Route route){
		ArrayList<GeoPoint> puntipercorso = new ArrayList<GeoPoint>();
		
		if (route!=null){


			//***** Step 0. Inserisco i ponit-of interest per propagarli nel layer del tragitto
			List<Product> poiList = route.getPoiList();

			//rimuove duplicati dai POI del percorso
			List<String> poiIDList = new ArrayList<String>();

			//Marker element
			for (Product poi : poiList){

				// Shop coordinates are strings parsed with Double.valueOf; a value that does not
				// parse throws NumberFormatException.
				GeoPoint poiPosition = new GeoPoint(Double.valueOf(poi.getShopLat()), Double.valueOf(poi.getShopLon()));

				// Only markers are de-duplicated by id; every stop's position still goes into
				// puntipercorso in list order. For ids A, B, A this gives two markers and three
				// waypoints.
				if (!poiIDList.contains(poi.getId())) {
					Marker m = MapUtils.convertProductToMarker(getActivity(), poi, map);
					m.setOnMarkerClickListener(this);	
					poiMarkers.add(m);  
					poiIDList.add(poi.getId());
				}
				puntipercorso.add(poiPosition);
			}

			//***** Step 1. Ottengo la rotta passando per i poi
			UpdateRoadTask urt = new UpdateRoadTask();
			// The road request needs the network, so it runs off the main thread; onPostExecute
			// hands the result to updateUIWithRoad.
			urt.execute(puntipercorso);

		}else{
			Toast mytoast = Toast.makeText(getActivity().getBaseContext(), "Nessun percorso presente", Toast.LENGTH_SHORT);
			mytoast.show();
		}
	}

	/**
	 * Runs on the main thread from onPostExecute. The overlay is built before the status check;
	 * only a road with STATUS_OK is added to the map and recorded in routePolylines, otherwise a
	 * toast reports the failure.
	 */
	final void updateUIWithRoad(Road road){
		
		Polyline roadOverlay = RoadManager.buildRoadOverlay(road, map.getContext());
		if (road.mStatus != Road.STATUS_OK){
			Toast.makeText(map.getContext(), "Problemi nel calcolo del percorso. Verificare connessione", Toast.LENGTH_SHORT).show();
			map.getOverlays().remove(roadOverlay);
		} else {
				map.getOverlays().add(roadOverlay);
				routePolylines.add(roadOverlay);
		}
		map.invalidate();
	}

	// ===========================================================
	@Override
	public final boolean onMarkerClick(Marker marker, MapView view){

		// The cast expects each stop marker's related object to be a Product.
		Product selPoi = (Product) marker.getRelatedObject();
		String id = selPoi.getId();
		//Recupero il percorso
		intent = getActivity().getIntent();
		mRoute = intent.getParcelableExtra("Route");
		// With no stop matching the id selectedPOI stays null; with several matches the loop keeps
		// the last one.
		selectedPOI = null;
		for (Product singlePOI : mRoute.getPoiList()) {
			if (TextUtils.equals(singlePOI.getId(), id)){
				selectedPOI = singlePOI;
			}
		}
		poiPreviewContainer.setVisibility(View.VISIBLE);
		poiDes.setVisibility(View.VISIBLE);
		roadDes.setVisibility(View.VISIBLE);

		// A route stop carries only its title, no description.
		String previewText = selPoi.getTitle() + (selPoi.getDescription() != null ? "\n" + selPoi.getDescription() : "");
		tvLoc.setText(previewText);
		
		//Gesture detector
		
		mDetector = new GestureDetectorCompat(view.getContext(),this);
		mDetector.setOnDoubleTapListener(this);
		
		tvLoc.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public final boolean onTouch(View v, MotionEvent event) {
				mDetector.onTouchEvent(event);
				// Returning true consumes the down event too, so the detector receives the whole
				// gesture sequence it needs to recognise a fling.
				return true;
			}
		});
		
		imageLoader.displayImage(selPoi.getImageURL(), poiImage);
		myposition = new GeoPoint(Double.valueOf(selectedPOI.getShopLat()), Double.valueOf(selectedPOI.getShopLon()));
		myLocationOverlay.setLocation(myposition);
		
		if(selectedPOI != null){
			View.OnClickListener poiCommand = new PoiToBeDetailedOnClicListener(selectedPOI);
			poiDes.setOnClickListener(poiCommand);
		}
		View.OnClickListener roadCommand = new RoadToBeDetailedOnClicListener(mRoute);
		roadDes.setOnClickListener(roadCommand);
	
		

		return false;
	}
	
	
	// ===========================================================
	// Listeners and AsyncTasks
	// ===========================================================
	
	public final class RoadToBeDetailedOnClicListener implements View.OnClickListener{
		
		Route roadToBeDetailed;
		
		/**
		 * Holds the route given at construction, so later reassignment of the static mRoute does
		 * not change what this button opens.
		 */
		public RoadToBeDetailedOnClicListener(Route mRoute){
			roadToBeDetailed = mRoute;
		}

		@Override
		public final void onClick(View v) {
			
			// The cast requires the host activity to be a RoadMapActivity.
			RoadMapActivity myRoadMapActivity = (RoadMapActivity) getActivity();
			myRoadMapActivity.openRoadDetailView(roadToBeDetailed);
		}
		
	}

	public final class PoiToBeDetailedOnClicListener implements View.OnClickListener{
		
		Product poiToBeDetailed;
		
		/**
		 * Holds the stop selected when the listener was made; onFling builds a new one each time
		 * the selection moves.
		 */
		public PoiToBeDetailedOnClicListener(Product selectedPOI){
			poiToBeDetailed = selectedPOI;
		}

		@Override
		public final void onClick(View v) {
			
			RoadMapActivity myRoadMapActivity = (RoadMapActivity) getActivity();
			myRoadMapActivity.openPoiDetailView(poiToBeDetailed);
		}
		
	}

	/**
	 * Raw AsyncTask: params[0] is the waypoint list passed to execute, and the Road from
	 * doInBackground reaches onPostExecute as an Object.
	 */
	private final class UpdateRoadTask extends AsyncTask{
		@Override
		protected final Object doInBackground(Object... params) {
			ArrayList<GeoPoint>puntipercorso = (ArrayList<GeoPoint>) params[0];
			String MAPQUEST_KEY;
			// The key comes from a string resource and is passed to the MapQuest road manager,
			// which builds the road through the waypoints in order.
			MAPQUEST_KEY = getString(R.string.atlab_osm_apyKey);
			RoadManager roadManager = new MapQuestRoadManager(MAPQUEST_KEY);
			return roadManager.getRoad(puntipercorso);
		}

		@Override
		protected final void onPostExecute(Object result) {
			Road road = (Road)result;
			updateUIWithRoad(road);
		}
	}
	@Override
	public boolean onDoubleTap(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		// Resets zoom to the value last stored by savePrefs, or the maximum if none, and animates
		// back to the selected stop in myposition.
		final SharedPreferences prefs = getActivity().getSharedPreferences("OSMNAVIGATOR", Context.MODE_PRIVATE);

		final IMapController mapController = map.getController();
		mapController.setZoom(prefs.getInt("MAP_ZOOM_LEVEL", map.getMaxZoomLevel()));
		mapController.animateTo(myposition);
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Swipe List

		try {
			// Nothing changes until a marker click has selected a stop.
			if (selectedPOI != null) {

				//Recupero i POI selezionabili
				intent = getActivity().getIntent();
				mRoute = intent.getParcelableExtra("Route");
				final List<Product> poiList = mRoute.getPoiList();
				int currIndex = poiList.indexOf(selectedPOI);
				// Holds the last index, not the size: for four stops it is 3, so NEXT stops moving
				// at index 3.
				int POIListSize = poiList.size()-1;

				// A gesture drifting more than 250 px vertically is treated as vertical and
				// ignored.
				if (Math.abs(e1.getY() - e2.getY()) > 250) {
					return false; // Vertical Swipe! NO
				}

				//Swipe Destra-Sinistra

				if ((e1.getX() - e2.getX()) > 120 && Math.abs(velocityX) > 200) {//NEXT
					// NEXT needs a leftward move over 120 px faster than 200 px/s; from x=500 to
					// x=300 is 200 px, so the selection advances unless it is already last.
					if(currIndex!=POIListSize)
						selectedPOI = poiList.get(currIndex+1);

				}  else if ((e2.getX() - e1.getX()) > 120 && Math.abs(velocityX) > 200) {//PREVIOUS
					// At index 0 a PREVIOUS swipe keeps the selection, but the panel below is
					// still refreshed.
					if(currIndex!=0)
						selectedPOI = poiList.get(currIndex-1);

				}
				// Preview text, image, overlay, camera and detail button are refreshed even when
				// no swipe direction matched.
				Product prodotto = selectedPOI;
				String previewText =	prodotto.getTitle() + (prodotto.getDescription() != null ? "\n" + prodotto.getDescription() : "");
				tvLoc.setText(previewText);

				imageLoader.displayImage(prodotto.getImageURL(), poiImage);
				myposition = new GeoPoint(Double.valueOf(selectedPOI.getShopLat()), Double.valueOf(selectedPOI.getShopLon()));
				myLocationOverlay.setLocation(myposition);

				IMapController mc = this.map.getController();
				mc.animateTo(myposition);

				if(selectedPOI != null){
					View.OnClickListener poiCommand = new PoiToBeDetailedOnClicListener(selectedPOI);
					poiDes.setOnClickListener(poiCommand);
				}
			}

        }catch(Exception e) {

        	// swipe errors are ignored

        }
		

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
