/*
 * Shows products and routes on an osmdroid map and lets the user pick them through marker taps and
 * a preview pager. onActivityCreated looks up the views, restores the tile source and zoom from
 * preferences, centers on the current location when one is known, then calls drawMap. drawMap
 * replaces the previous markers and route polylines, binds the pager to pois and starts one
 * background road request per route. Each road result comes back on the UI thread through
 * updateUIWithRoad. poiMarkers, routePolylines and selectedMarker are shared between drawing,
 * paging and marker taps, and drawMap only draws what setPois and setRoutes hold at the time it
 * runs.
 */
package it.jalmenia.atlab.androidappmobile.fragments.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.activities.ProductDetailsActivity_;
import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.adapter.MapPoisPreviewAdapter;
import it.jalmenia.atlab.androidappmobile.commons.BaseFragment;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.util.MapUtils;
import it.qualano.gsalab.dialog.RoutesListDialog;
import it.qualano.gsalab.parcelables.Route;

import java.util.ArrayList;
import java.util.List;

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
import org.osmdroid.views.overlay.Overlay;

/**
 * Each poi marker's click listener is this fragment, so marker taps reach onMarkerClick.
 */
public class MapFragment extends BaseFragment implements Marker.OnMarkerClickListener
{
	/**
	 * Device-position marker; it is added to the overlays only once a location is known, and its
	 * position is saved in onSaveInstanceState.
	 */
	Marker	myLocationOverlay;

	ViewPager mapPoisPreviewPager;

	protected MapView map;

	/**
	 * Static, so it is shared by every instance; each finished road request overwrites it, so it
	 * holds whichever route finished last.
	 */
	public static Road mRoad;

	/**
	 * Polylines of roads that loaded with an OK status, kept so the next drawMap can take them off
	 * the map; drawMap creates the list, and updateUIWithRoad appends to it.
	 */
	List<Polyline> routePolylines;

	/**
	 * Highlight marker created on the first marker tap, then moved to the tapped or paged-to
	 * product.
	 */
	Marker selectedMarker;

	private List<Route> routes;
	private List<Product> pois;

	private GeoPoint	myposition	= null;
	/**
	 * Folder holding one marker per product with a non-blank id; drawMap replaces it on every
	 * draw.
	 */
	FolderOverlay		poiMarkers;
	Button				roadDes;
	Product				selPoi;

	/**
	 * Disegna sulla mappa i pois e i percorsi
	 */
	public final void drawMap()
	{
		// While the pager is hidden, it plays a 300 ms slide from its place down by its own full
		// height (y from 0 to 1.0 of its size).
		if (mapPoisPreviewPager.getVisibility() == View.GONE)
		{
			TranslateAnimation myTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
			myTranslateAnimation.setDuration(300);
			mapPoisPreviewPager.startAnimation(myTranslateAnimation);
		}

		// Removing route overlays from mapView - if any
		if (null != routePolylines)
		{
			// Takes every previously drawn road off the map before new requests add fresh ones.
			for (Polyline rp : routePolylines)
				map.getOverlays().remove(rp);
		}
		else
			routePolylines = new ArrayList<Polyline>();

		// The markers of the previous draw are replaced, not stacked.
		map.getOverlays().remove(poiMarkers);
		poiMarkers = new FolderOverlay(getActivity().getBaseContext());

		map.getOverlays().add(poiMarkers);

		// Markers go into poiMarkers after the folder is already in the overlay list, so they show
		// without another add.
		showPoiLayer(pois);

		// Removing and re-adding moves the highlight to the end of the overlay list, so it is
		// drawn above the new marker folder.
		if (selectedMarker != null)
		{
			map.getOverlays().remove(selectedMarker);
			map.getOverlays().add(selectedMarker);
		}
		// Page index i shows pois.get(i); onPageSelected relies on this order.
		mapPoisPreviewPager.setAdapter(new MapPoisPreviewAdapter(getFragmentManager(), pois));
		mapPoisPreviewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int position)
			{
				// Pages follow pois, while poiMarkers skips products without an id and adds the
				// routes' stops, so the page's marker is the one made from its product.
				for (Overlay item : poiMarkers.getItems())
				{
					Marker currentMarker = (Marker) item;
					if (currentMarker.getRelatedObject() == pois.get(position))
					{
						map.getController().animateTo(currentMarker.getPosition());
						// Moves the highlight together with the camera, so the marked product
						// matches the visible page.
						selectedMarker.setPosition(currentMarker.getPosition());
						break;
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});

		// Routes go last; their polylines appear later, as each request finishes.
		showRouteLayer(routes);

		map.invalidate();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Views are found through the activity, so these ids must be in the activity's view
		// hierarchy.
		map = (MapView) getActivity().findViewById(R.id.map);
		mapPoisPreviewPager = (ViewPager) getActivity().findViewById(R.id.mapPoisPreviewPager);
		roadDes = (Button) getActivity().findViewById(R.id.btnRoadDescription);

		myLocationOverlay = new Marker(map);
		myLocationOverlay.setIcon(getResources().getDrawable(R.drawable.ic_my_location));

		// Same preferences file that savePrefs writes, so the zoom and tile source of the last
		// session come back here.
		final SharedPreferences prefs = getActivity().getSharedPreferences("OSMNAVIGATOR", Context.MODE_PRIVATE);

		String tileProviderName = prefs.getString("TILE_PROVIDER", "Mapnik");
		// A saved name that the factory does not know throws IllegalArgumentException and falls
		// back to Mapnik.
		try
		{
			final ITileSource tileSource = TileSourceFactory.getTileSource(tileProviderName);
			map.setTileSource(tileSource);
		}
		catch (final IllegalArgumentException e)
		{
			map.setTileSource(TileSourceFactory.MAPNIK);
		}
		map.setBuiltInZoomControls(false);
		map.setMultiTouchControls(true);
		// With no saved zoom, it starts five levels below the maximum; for example a maximum of 18
		// gives 13.
		int startZoomLevel = prefs.getInt("MAP_ZOOM_LEVEL", map.getMaxZoomLevel() - 5);
		map.getController().setZoom(startZoomLevel);
		// A null location leaves the position marker off and the map at its default center.
		Location myLocation = FUtils.getCurrentLocation(getActivity());
		drawMyPosition(myLocation);
		drawMap();

	}

	public final void drawMyPosition(Location loc)
	{
		if (loc != null)
		{
			myposition = new GeoPoint(loc.getLatitude(), loc.getLongitude());
			myLocationOverlay.setPosition(myposition);
			map.getOverlays().add(myLocationOverlay);
			map.getController().setCenter(myposition);
			map.invalidate();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		savePrefs();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		savePrefs();
	}

	/**
	 * Writes zoom, center and tile source synchronously with commit; onActivityCreated reads the
	 * zoom and tile source back.
	 */
	private void savePrefs()
	{
		final SharedPreferences prefs = getActivity().getSharedPreferences("OSMNAVIGATOR", Context.MODE_PRIVATE);
		final SharedPreferences.Editor ed = prefs.edit();
		ed.putInt("MAP_ZOOM_LEVEL", map.getZoomLevel());
		GeoPoint c = (GeoPoint) map.getMapCenter();
		// The center is stored as float degrees from microdegrees, e.g. 45123456 × 1e-6 gives
		// about 45.123456, so precision is limited to a float's digits.
		ed.putFloat("MAP_CENTER_LAT", c.getLatitudeE6() * 1e-6f);
		ed.putFloat("MAP_CENTER_LON", c.getLongitudeE6() * 1e-6f);
		// The tile source's name is what TileSourceFactory.getTileSource looks up on the next
		// start.
		String tileProviderName = map.getTileProvider().getTileSource().name();
		ed.putString("TILE_PROVIDER", tileProviderName);
		ed.commit();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable("location", myLocationOverlay.getPosition());
		savePrefs();
	}

	/**
	 * A null list draws no markers.
	 */
	private void showPoiLayer(List<Product> pois)
	{
		if (pois != null)
		{
			for (Product poi : pois)
			{
				this.updateUIWithMarker(poi);
			}
		}
	}

	private void showRouteLayer(List<Route> routes)
	{
		if (routes != null)
		{
			for (Route mRoute : routes)
			{
				// Waypoints follow the route's stop order, so the road is requested in that order.
				ArrayList<GeoPoint> puntipercorso = new ArrayList<GeoPoint>();
				List<Product> poiList = mRoute.getPoiList();
				for (Product poi : poiList)
				{
					// Coordinates are strings parsed with Double.valueOf; a non-numeric value
					// throws NumberFormatException.
					GeoPoint point = new GeoPoint(Double.valueOf(poi.getShopLat()), Double.valueOf(poi.getShopLon()));
					// Route stops also get markers, so they can be tapped like products.
					updateUIWithMarker(poi);
					puntipercorso.add(point);
				}

				// One request per route; results can arrive in any order.
				new UpdateRoadTask().execute(puntipercorso);
			}

		}
	}

	/**
	 * Builds the road's polyline and keeps it only when the status is OK; any other status leaves
	 * the overlays as they were.
	 */
	final void updateUIWithRoad(Road mRoad)
	{

		Polyline mRoadOverlay = RoadManager.buildRoadOverlay(mRoad, map.getContext());
		if (mRoad.mStatus != Road.STATUS_OK)
		{
			map.getOverlays().remove(mRoadOverlay);
		}
		else
		{
			map.getOverlays().add(mRoadOverlay);
			routePolylines.add(mRoadOverlay);
		}

		map.invalidate();
	}

	/**
	 * A product whose id is null or blank after trimming gets no marker; only its title is logged.
	 */
	private void updateUIWithMarker(Product poi)
	{
		List<String> idlist = new ArrayList<String>();
		if (!idlist.contains(poi.getId()) && poi.getId() != null && !poi.getId().trim().isEmpty())
		{
			Marker poiMarker = MapUtils.convertProductToMarker(getActivity(), poi, map);

			// Taps on product markers go to onMarkerClick.
			poiMarker.setOnMarkerClickListener(this);
			poiMarkers.add(poiMarker);
			idlist.add(poi.getId());

		}
		else
		{
			if (poi.getId() == null || poi.getId().trim().isEmpty())
				Log.w("MapFragment", "warning poi titolo:" + poi.getTitle());
		}
	}

	/**
	 * Takes the waypoint list as its first parameter, fetches the road off the UI thread and hands
	 * it to updateUIWithRoad on the UI thread.
	 */
	private final class UpdateRoadTask extends AsyncTask<Object, Void, Road>
	{

		@Override
		protected final Road doInBackground(Object... params)
		{
			@SuppressWarnings("unchecked")
			ArrayList<GeoPoint> waypoints = (ArrayList<GeoPoint>) params[0];

			// A new road manager is built for each request, with its key read from a string
			// resource.
			RoadManager roadManager = new MapQuestRoadManager(getActivity().getString(R.string.atlab_osm_apyKey));

			return roadManager.getRoad(waypoints);
		}

		@Override
		protected final void onPostExecute(Road result)
		{
			mRoad = result;

			updateUIWithRoad(mRoad);
		}
	}

	/**
	 * Opens the product details screen with the product under the "Product" extra.
	 */
	public final class PoiToBeDetailedOnClickListener implements View.OnClickListener
	{
		Product	poiToBeDetailed;

		public PoiToBeDetailedOnClickListener(Product poi)
		{
			this.poiToBeDetailed = poi;
		}

		@Override
		public final void onClick(View v)
		{
			Intent infoActivity = new Intent(getActivity(), ProductDetailsActivity_.class);

			infoActivity.putExtra("Product", poiToBeDetailed);

			startActivity(infoActivity);
		}
	}

	/**
	 * Highlights the tapped product, shows the pager on its page, centers the map, and opens a
	 * list of routes when the product belongs to any.
	 */
	@Override
	public final boolean onMarkerClick(Marker poiMarker, MapView map)
	{

		// The marker's related object is cast to Product.
		selPoi = (Product) poiMarker.getRelatedObject();
		List<Route> allRoutes = routes;
		// routes that contain the selected poi
		ArrayList<Route> poiRoute = new ArrayList<Route>();
		// list of all Products
		List<Product> allPois = pois;
		Product selectedPOI = null;
		for (Route mRoute : allRoutes)
		{
			for (Product poi : mRoute.getPoiList())
			{
				// Stops are matched to the tapped product by id, not by instance.
				if (selPoi.getId().equals(poi.getId()))
				{
					poiRoute.add(mRoute);
				}
			}
		}

		// The routes dialog opens only when at least one route contains the product.
		if (poiRoute.size() > 0)
		{
			RoutesListDialog.newIstance(poiRoute).show(getFragmentManager(), "ACTIVITY");
		}

		// Again check to show proper selected poi
		for (Product poi : allPois)
		{
			// If ids repeat, the last matching product wins.
			if (selPoi.getId().equals(poi.getId()))
			{
				selectedPOI = poi;
			}
		}

		// Shows the pager with a 300 ms slide up from one full height below (y from 1.0 to 0).
		if (mapPoisPreviewPager.getVisibility() != View.VISIBLE)
		{
			mapPoisPreviewPager.setVisibility(View.VISIBLE);
			TranslateAnimation myTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			myTranslateAnimation.setDuration(300);
			mapPoisPreviewPager.startAnimation(myTranslateAnimation);

		}
		// The highlight is built only once; with no info window, tapping it just recenters the
		// map.
		if (selectedMarker == null)
		{
			selectedMarker = new Marker(map);
			selectedMarker.setInfoWindow(null);
			selectedMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener()
			{

				@Override
				public boolean onMarkerClick(Marker marker, MapView map)
				{
					map.getController().animateTo(marker.getPosition());
					return false;
				}
			});
			map.getOverlays().add(selectedMarker);
			AQuery aq = new AQuery(getActivity());
			// The highlight icon is downloaded asynchronously from a URL built from the
			// service_host and category_tenant resources; the default icon shows until it arrives.
			String imageCategory_url = getActivity().getResources().getString(R.string.service_host) + "/imagerepo/service/images/search?url=/"
					+ getActivity().getResources().getString(R.string.category_tenant) + "/category/marker_highlight.png";
			aq.ajax(imageCategory_url, Bitmap.class, new AjaxCallback<Bitmap>()
			{
				@Override
				public void callback(String url, Bitmap object, AjaxStatus status)
				{
					super.callback(url, object, status);

					// Map icon with Bitmap from server; without one (failed download, or the
					// fragment gone) the default icon stays.
					if (object != null && getActivity() != null)
					{
						BitmapDrawable icon = new BitmapDrawable(getActivity().getResources(), object);
						selectedMarker.setIcon(icon);
					}

				}

			});
		}

		selectedMarker.setPosition(poiMarker.getPosition());
		// indexOf uses Product equality and gives -1 when the product is not among pois.
		int index = allPois.indexOf(selPoi);
		// A route's stop that is not among pois has no page; turning to page 0 would move the
		// highlight away from it.
		if (index >= 0)
			mapPoisPreviewPager.setCurrentItem(index, false);
		map.getController().animateTo(poiMarker.getPosition());
		// The pager's click listener changes only when a matching product was found; otherwise the
		// previous one stays.
		if (selectedPOI != null)
		{
			PoiToBeDetailedOnClickListener listener = new PoiToBeDetailedOnClickListener(selectedPOI);
			mapPoisPreviewPager.setOnClickListener(listener);
		}

		return false;
	}

	/**
	 * Stores the reference; the next drawMap and later marker taps read it.
	 */
	public final void setPois(List<Product> pois)
	{
		this.pois = pois;
	}

	public final void setRoutes(List<Route> routes)
	{
		this.routes = routes;
	}

}
