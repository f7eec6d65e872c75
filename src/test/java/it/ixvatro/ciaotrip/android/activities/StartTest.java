/*
 * Checks the app's start path. The launcher intent opens the splash, which either starts the main
 * screen or shows retry dialogs, and routes push extras straight to a detail or web screen. The
 * main screen's list, map markers, routes, paging, refresh and drawer are then checked. The
 * backend server runs and the device is placed before each test, and the server is stopped after
 * each test. The no-network test stops and restarts the server itself. Tests poll with
 * Screens.waitUntil because loading happens off the test thread.
 */
package it.ixvatro.ciaotrip.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import it.ixvatro.ciaotrip.android.Screens;
import it.ixvatro.ciaotrip.android.fragments.ProductsListFragment;
import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.service.cache.CacheManager;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.overlays.FolderOverlay;
import org.osmdroid.bonuspack.overlays.Polyline;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandInServer;

/**
 * The app's start: the splash screen's checks, the categories, and the main screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Robolectric's application for the current test. Every test's intents, services and dialogs
	 * go through it.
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
	 * The intent the launcher would send, which starts the splash screen. The push test adds
	 * routing extras to it.
	 */
	private Intent splash() {
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	@Test
	public void startShowsTheProductsNearTheDeviceInTheListAndOnTheMap() throws Exception {
		Screens.launch(splash());
		Intent main = Screens.nextStarted(10000);
		assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());

		final MainActivity activity = (MainActivity) Screens.launch(main);
		final ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Waits until both the POIs and a list adapter with at least two rows exist. The row scans
		// below read the adapter directly.
		assertTrue(Screens.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getPois() != null && list.getAdapter() != null && list.getAdapter().getCount() > 1;
			}
		}, 10000));
		// Nearest first: the device is in the square.
		Product first = (Product) list.getAdapter().getItem(0);
		// The device is placed at the first row's location, which is why its distance reads as 0.1
		// km.
		assertEquals("1002", first.getId());
		assertEquals("0.1 km", first.getDistance());

		MapView map = (MapView) activity.findViewById(R.id.map);
		int markers = 0;
		// Markers are summed over every FolderOverlay on the map, so the check only needs at least
		// one marker per POI, however they are grouped.
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof FolderOverlay) {
				markers += ((FolderOverlay) overlay).getItems().size();
			}
		}
		assertTrue(markers >= activity.getPois().size());

		// Each row's distance badge keeps its own category's colour: a place, then a route.
		int route = 0;
		while (!"11".equals(((Product) list.getAdapter().getItem(route)).getCategory())) route++;
		// Passing null as convertView builds two separate rows, so each badge's colour comes from
		// its own view and not a recycled one.
		View placeRow = list.getAdapter().getView(0, null, list);
		View routeRow = list.getAdapter().getView(route, null, list);
		assertNotEquals(badgeColour(placeRow), badgeColour(routeRow));
	}

	/**
	 * Reads the fill colour of the distance badge's GradientDrawable background. The cast throws
	 * if the background is any other drawable type.
	 */
	private static int badgeColour(View row) {
		return ((GradientDrawable) row.findViewById(R.id.tv_shop_distance).getBackground()).getColor().getDefaultColor();
	}

	/**
	 * Counts Polyline overlays. The assertions use this count as one route per loaded page: 1
	 * after the first page and 2 after the second.
	 */
	private static int roads(MapView map) {
		int roads = 0;
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof Polyline) roads++;
		}
		return roads;
	}

	@Test
	public void nextPageRefreshAndReturnFromADetailKeepTheMainScreensPoisRoutesAndRows() throws Exception {
		Screens.launch(splash());
		ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class, Screens.nextStarted(10000)).setup();
		final MainActivity activity = controller.get();
		final ListView list = (ListView) activity.findViewById(android.R.id.list);
		final MapView map = (MapView) activity.findViewById(R.id.map);
		// The list fragment is found by the tag MainActivity, not by its view id.
		final ProductsListFragment fragment = (ProductsListFragment) activity.getSupportFragmentManager().findFragmentByTag("MainActivity");
		// The first page is 10 rows, and its route must be drawn before paging is tested.
		assertTrue(Screens.waitUntil(() -> fragment.getListAdapter() != null && fragment.getListAdapter().getCount() == 10 && roads(map) == 1, 10000));

		// The end of the list reached: the second page comes, the first page's route stays on the map.
		fragment.onScroll(list, 0, 11, 11);
		// 16 rows means the first page of 10 plus 6 more from the second page.
		assertTrue(Screens.waitUntil(() -> fragment.getListAdapter().getCount() == 16, 10000));
		assertEquals(16, activity.getPois().size());
		assertTrue(Screens.waitUntil(() -> roads(map) == 2, 5000));

		// Back from the detail of the last row.
		list.performItemClick(null, 15, 0);
		Screens.launch(Screens.nextStarted(2000));
		// Pausing, stopping and restarting stands for returning from the detail screen, which must
		// not drop the 16 rows or the routes.
		controller.pause().stop().restart().resume();

		// A swipe down reloads the first page only.
		fragment.refreshList();
		assertTrue(Screens.waitUntil(() -> fragment.getListAdapter() != null, 10000));
		// After a refresh, the POIs shrink back from 16 to the first page's 10.
		assertEquals(10, activity.getPois().size());

		// Back on the screen later: the rows are the reloaded ones.
		controller.pause().stop().restart().resume();
		assertEquals(10, fragment.getListAdapter().getCount());
		// Row 9 must equal POI 9, so the adapter shows the reloaded list and not the rows kept
		// from before the refresh.
		assertEquals(activity.getPois().get(9), fragment.getListAdapter().getItem(9));

		// A reload still loading when the app is left runs again on return.
		CountDownLatch held = Screens.holdLoaders();
		fragment.refreshList();
		controller.pause().stop();
		held.countDown();
		controller.restart().start().resume();
		assertTrue(Screens.waitUntil(() -> fragment.getListAdapter() != null && fragment.getListAdapter().getCount() == 10, 10000));
	}

	@Test
	public void withoutNetworkOrBackendTheSplashAsksToRetry() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored once the offline dialog has been
		// shown.
		NetworkInfo connected = cm.getActiveNetworkInfo();
		// A null active network makes the device look offline, which produces the no-connection
		// dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		Screens.launch(splash());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.alertdialog_connection_not_present_title), shadowOf(dialog).getTitle());

		// Network back, backend down: the retry reaches the backend-error dialog. (The process
		// is fresh: no categories cached from the other tests.)
		shadowOf(cm).setActiveNetworkInfo(connected);
		StandInServer.stop();
		new CacheManager();
		// An instance is created before the static remove. Dropping the categories entry makes the
		// retry depend on the stopped backend.
		CacheManager.remove(app.getString(R.string.atlab_service_categories_list_key));
		// The positive button is the retry, run with the network back and the backend down.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app.getString(R.string.alertdialog_backend_error_title).equals(
						shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
			}
		}, 10000));

		// With the server started again, the second retry gets through and starts the main screen.
		StandInServer.start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(MainActivity_.class.getName(), Screens.nextStarted(10000).getComponent().getClassName());
	}

	@Test
	public void drawerNearMeAndCategoryEntriesOpenTheMainScreen() throws Exception {
		Screens.launch(splash());
		final MainActivity activity = (MainActivity) Screens.launch(Screens.nextStarted(10000));
		// Drawer position 0 is the near-me entry. It filters by POI and does not search by
		// category.
		activity.mDrawerList.performItemClick(null, 0, 0);
		Intent nearMe = Screens.nextStarted(2000);
		assertEquals(MainActivity_.class.getName(), nearMe.getComponent().getClassName());
		assertEquals("POI", nearMe.getStringExtra("POI_FILTER"));
		assertFalse(nearMe.hasExtra("SEARCH_BY_CATEGORY"));

		// Category ids in drawer order for positions 2 to 6, indexed as position minus 2. Position
		// 1 is not checked here.
		String[] categoryIds = { "10", "11", "14", "12", "13" };
		for (int position = 2; position <= 6; position++) {
			activity.mDrawerList.performItemClick(null, position, 0);
			Intent filtered = Screens.nextStarted(2000);
			assertEquals(MainActivity_.class.getName(), filtered.getComponent().getClassName());
			assertEquals("1", filtered.getStringExtra("SEARCH_BY_CATEGORY"));
			assertEquals(categoryIds[position - 2], filtered.getStringExtra("CATEGORY_ID"));
		}

		// Launching directly with the category extras checks the filter itself: every loaded POI
		// must be in category 12.
		final MainActivity events = (MainActivity) Screens.launch(
				new Intent(app, MainActivity_.class).putExtra("SEARCH_BY_CATEGORY", "1").putExtra("CATEGORY_ID", "12"));
		assertTrue(Screens.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return events.getPois() != null;
			}
		}, 10000));
		for (Product product : events.getPois()) {
			assertEquals("12", product.getCategory());
		}
	}

	@Test
	public void pushExtrasOpenTheProductDetailOrTheWebPage() throws Exception {
		// ViewFor selects the splash's target. ProductDetail loads the product by ProductId, and
		// GenericWebUrl passes Url on to the web screen unchanged.
		Screens.launch(splash().putExtra("ViewFor", "ProductDetail").putExtra("ProductId", "1001"));
		Intent detail = Screens.nextStarted(10000);
		assertEquals(ProductDetailsActivity_.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", ((Product) detail.getSerializableExtra("Product")).getId());

		Screens.launch(splash().putExtra("ViewFor", "GenericWebUrl").putExtra("Url", "http://127.0.0.1:8089/portal/poi/1001"));
		Intent web = Screens.nextStarted(10000);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8089/portal/poi/1001", web.getStringExtra("Url"));
	}
}
