/*
 * Drives the app from its launcher intent to the main map. It taps the marker of POI 1004, takes
 * the first route offered in the dialog that opens, and follows that route into its map, a POI
 * preview, the POI detail screen and the route detail screen. At each step it asserts on titles,
 * texts and which markers are drawn. The private helpers find a marker by its Product id inside
 * the map's FolderOverlays, send a tap straight to a marker and fake a leftward swipe on a view.
 * StandInServer is started and Screens.placeDevice called before each test, and the server is
 * stopped after it.
 */
package it.jalmenia.atlab.androidappmobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import it.ixvatro.ciaotrip.android.Screens;
import it.ixvatro.ciaotrip.android.activities.MainActivity;
import it.ixvatro.ciaotrip.android.activities.ProductDetailsActivity_;
import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.overlays.FolderOverlay;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.bonuspack.overlays.Polyline;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandInServer;

/**
 * A route as the main map offers it: a POI's marker, the routes it lies on, the route's map and
 * its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class RoadMapTest {

	/**
	 * The Robolectric application; its package manager supplies the launcher intent that every run
	 * starts from.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StandInServer.start();
		Screens.placeDevice();
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	/**
	 * Looks only at markers one level inside a FolderOverlay, so a Marker added straight to the
	 * map's overlays is never found. Every such marker's related object is cast to Product, so a
	 * marker with another kind of related object throws ClassCastException.
	 */
	private static Marker marker(MapView map, String productId) {
		for (Overlay overlay : map.getOverlays())
			if (overlay instanceof FolderOverlay)
				for (Overlay item : ((FolderOverlay) overlay).getItems())
					if (item instanceof Marker && productId.equals(((Product) ((Marker) item).getRelatedObject()).getId()))
						return (Marker) item;
		// Null means the marker is not drawn yet; the waits below poll this until it turns
		// non-null.
		return null;
	}

	/** A finger tap just above the marker's point, where its icon is. */
	private static boolean tap(MapView map, Marker marker) {
		// With a null second argument, toPixels allocates a new Point for the marker's screen
		// position.
		Point p = map.getProjection().toPixels(marker.getPosition(), null);
		long now = SystemClock.uptimeMillis();
		// onSingleTapConfirmed is called directly and skips the map's own gesture detection, so
		// only the marker's hit test decides. Down time and event time are equal, and the boolean
		// it returns goes unused by the test.
		return marker.onSingleTapConfirmed(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y - 5, 0), map);
	}

	/**
	 * Sends one gesture at y=50: down at x=300, a move to x=200 after 20 ms, then up at x=50 after
	 * 40 ms. The view sees 250 px of leftward travel in 40 ms and must treat that as a swipe.
	 */
	private static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 50, 0));
	}

	@Test
	public void poiOnARouteOpensTheRouteMapItsPoisAndItsDetail() throws Exception {
		// The launcher activity starts MainActivity itself; Screens.nextStarted takes that intent
		// and Screens.launch runs it, so the cast to MainActivity holds only if the launcher opens
		// the main screen.
		Screens.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		final MainActivity main = (MainActivity) Screens.launch(Screens.nextStarted(10000));
		final MapView mainMap = (MapView) main.findViewById(R.id.map);
		// Markers are not there right after launch, so the test waits for POI 1004's. assertTrue
		// fails the test if the wait gives up.
		assertTrue(Screens.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return marker(mainMap, "1004") != null;
			}
		}, 10000));
		tap(mainMap, marker(mainMap, "1004"));
		Screens.settle(200);
		// The latest AlertDialog is the list of routes that the marker tap opened. Its first entry
		// must be the route Baroque Lecce.
		AlertDialog routes = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Baroque Lecce", routes.getListView().getAdapter().getItem(0).toString());
		// Item 0 is checked before the positive button is clicked, so the button confirms a chosen
		// route.
		shadowOf(routes).clickOnItem(0);
		routes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The intent names RoadMapActivity_, and the launched activity is then used through
		// RoadMapActivity.
		Intent roadIntent = Screens.nextStarted(1000);
		assertEquals(RoadMapActivity_.class.getName(), roadIntent.getComponent().getClassName());
		RoadMapActivity road = (RoadMapActivity) Screens.launch(roadIntent);
		final MapView map = (MapView) road.findViewById(R.id.map2);
		// A Polyline on map2 marks the route as drawn. Once it is there, all five POI markers 1001
		// to 1005 must be present too.
		assertTrue(Screens.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (Overlay overlay : map.getOverlays())
					if (overlay instanceof Polyline)
						return true;
				return false;
			}
		}, 10000));
		for (String id : new String[] { "1001", "1002", "1003", "1004", "1005" })
			assertTrue(id, marker(map, id) != null);

		// A POI's preview, a swipe to the next one, which opens in the detail screen.
		tap(map, marker(map, "1002"));
		assertEquals(View.VISIBLE, road.findViewById(R.id.mapPoiPreviewContainer2).getVisibility());
		TextView preview = (TextView) road.findViewById(R.id.poiDescription2);
		assertEquals("Sant'Oronzo Square", preview.getText().toString().trim());
		// The swipe goes to the description TextView itself. It must move the preview from 1002's
		// title to the next POI, Roman Amphitheatre.
		swipeLeft(preview);
		assertEquals("Roman Amphitheatre", preview.getText().toString().trim());
		// The description button opens whichever POI the preview now shows, so the detail screen
		// must carry the swiped-to title, not that of the tapped marker.
		road.findViewById(R.id.btnPoiDescription2).performClick();
		Intent poi = Screens.nextStarted(5000);
		assertEquals(ProductDetailsActivity_.class.getName(), poi.getComponent().getClassName());
		assertEquals("Roman Amphitheatre", Screens.launch(poi).getTitle().toString());

		road.findViewById(R.id.btnRoadDescription2).performClick();
		RoadDetailActivity detail = (RoadDetailActivity) Screens.launch(Screens.nextStarted(1000));
		assertTrue(Screens.visibleTexts(detail.getWindow().getDecorView()).containsAll(
				java.util.Arrays.asList("Baroque Lecce", "A walk through the baroque churches.")));
		MapView roadmap = (MapView) detail.findViewById(R.id.roadmap);
		// The detail map must centre on the route's first POI, 1001. Latitudes are in millionths
		// of a degree, so a delta of 2 allows 0.000002 degrees.
		assertEquals(marker(map, "1001").getPosition().getLatitudeE6(), roadmap.getMapCenter().getLatitudeE6(), 2);
		for (String id : new String[] { "1001", "1002", "1003", "1004", "1005" })
			assertTrue(id, marker(roadmap, id) != null);
	}
}
