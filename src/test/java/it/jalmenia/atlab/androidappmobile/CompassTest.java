package it.jalmenia.atlab.androidappmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import it.ixvatro.ciaotrip.android.Screens;
import it.ixvatro.ciaotrip.android.activities.AccessAppActivity_;
import it.ixvatro.ciaotrip.android.activities.InfoApplicationActivity;
import it.ixvatro.ciaotrip.android.activities.MainActivity_;
import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.actionbar.model.NavItem;
import it.jalmenia.atlab.androidappmobile.activities.LeadMeActivity_;
import it.jalmenia.atlab.androidappmobile.activities.SettingsActivity;
import it.jalmenia.atlab.androidappmobile.backgroundservice.FollowMeService_;
import it.jalmenia.atlab.androidappmobile.commons.BaseDrawerActivity;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import standin.server.StandInServer;

/**
 * The drawer's compass entries (follow me, lead me, navigation off), credits and the settings
 * reset, reached as the app reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class CompassTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow of this manager keeps posted notifications by id, which is how the follow-me
	 * tests read id 102.
	 */
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void setUp() {
		// This runs before every test; the AfterClass method below stops the server only once,
		// after the whole class.
		StandInServer.reset();
		StandInServer.start();
		Screens.placeDevice();
	}

	@AfterClass
	public static void tearDown() {
		StandInServer.stop();
	}

	@Test
	public void leadMeLogsInFirstThenOpensTheRoutesOfTheUsersInterests() throws Exception {
		BaseDrawerActivity main = mainScreen();
		// With no user logged in, entry 12 first asks for login, as a result request with code 24.
		drawer(main, 12);
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(AccessAppActivity_.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(24, login.requestCode);
		shadowOf(app).getNextStartedActivity();

		// The login screen is built from the very intent that was requested, so its result belongs
		// to that request.
		final Activity access = Robolectric.buildActivity(AccessAppActivity_.class, login.intent).setup().get();
		((EditText) access.findViewById(R.id.username)).setText("mario.rossi@example.com");
		((EditText) access.findViewById(R.id.password)).setText("mario123");
		access.findViewById(R.id.sign_in_button).performClick();
		// Sign-in answers asynchronously; the login screen finishing within 10 s is the sign that
		// it completed.
		assertTrue(Screens.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return access.isFinishing();
			}
		}, 10000));
		// The finished login screen's result code is handed to the main screen by hand, as the
		// framework would on return, which resumes the flow that opens lead me.
		shadowOf(main).receiveResult(login.intent, shadowOf(access).getResultCode(), null);

		Intent leadMe = Screens.nextStarted(2000);
		assertEquals(LeadMeActivity_.class.getName(), leadMe.getComponent().getClassName());
		Screens.launch(leadMe);
		// Lead me answers by starting the main screen with a SEARCH_POI_RESULT_LIST extra, a
		// serializable list of products; the seed yields a single route.
		Intent results = Screens.nextStarted(10000);
		assertEquals(MainActivity_.class.getName(), results.getComponent().getClassName());
		assertEquals("[Baroque Lecce]", titles(results.getSerializableExtra("SEARCH_POI_RESULT_LIST")).toString());
		@SuppressWarnings("unchecked")
		Product route = ((List<Product>) results.getSerializableExtra("SEARCH_POI_RESULT_LIST")).get(0);
		// Launches the results, opens the list item with the route's id, launches that, and checks
		// the opened screen's title.
		assertEquals("Baroque Lecce", Screens.launch(Screens.openFromList(Screens.launch(results), route.getId())).getTitle().toString());
	}

	@Test
	public void followMeNotifiesEachNewSetOfNearbyPois() throws Exception {
		followMe();
		move(40.3530, 18.1720);
		// getNotification(102) returns what was last posted under that id, or null if nothing was.
		Notification first = shadowOf(notifications).getNotification(102);
		assertNotNull(first);
		// getSavedIntent gives the intent wrapped by the PendingIntent, which is what a tap would
		// open; the nearby products travel in its ProximityPOIs extra.
		Intent tap = shadowOf(first.contentIntent).getSavedIntent();
		assertEquals(MainActivity_.class.getName(), tap.getComponent().getClassName());
		List<String> near = titles(tap.getSerializableExtra("ProximityPOIs"));
		assertTrue(near.toString(), near.contains("Sant'Oronzo Square"));

		// Further away only part of those POIs are near: a new set, so a new notification.
		notifications.cancelAll();
		// The second point lies further east at about the same latitude. The check needs only a
		// non-empty set smaller than the first, not any particular titles.
		move(40.3520, 18.2048);
		Notification second = shadowOf(notifications).getNotification(102);
		assertNotNull(second);
		List<String> nearer = titles(shadowOf(second.contentIntent).getSavedIntent().getSerializableExtra("ProximityPOIs"));
		assertTrue(nearer.size() > 0 && nearer.size() < near.size());
	}

	@Test
	public void followMeStopsWhenTheSystemRestartsItWithoutIntent() {
		FollowMeService_ service = Robolectric.buildService(FollowMeService_.class).create().get();
		// A null intent is what a sticky service receives when the system restarts it; the service
		// must stop itself instead of running with no request.
		service.onStartCommand(null, 0, 1);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void disablingNavigationStopsTheNotifications() throws Exception {
		BaseDrawerActivity main = followMe();
		// Entry 13 turns navigation off and starts the main screen again; after that, a new
		// position must post nothing under id 102.
		drawer(main, 13);
		assertEquals(MainActivity_.class.getName(), Screens.nextStarted(2000).getComponent().getClassName());
		move(40.3530, 18.1720);
		assertNull(shadowOf(notifications).getNotification(102));
	}

	@Test
	public void creditsShowTheVersionAndOpenTheLinks() throws Exception {
		// Entry 18 opens the credits screen.
		drawer(mainScreen(), 18);
		Intent credits = Screens.nextStarted(2000);
		assertEquals(InfoApplicationActivity.class.getName(), credits.getComponent().getClassName());
		Activity info = Screens.launch(credits);
		assertEquals("Versione 1.0", ((TextView) info.findViewById(R.id.tv_version)).getText().toString());
		List<String> opened = new ArrayList<String>();
		// The second link is a prefix of the first, so textViews keeps only exact matches and each
		// view is clicked once.
		for (String link : new String[] { "http://127.0.0.1:8089/portal", "http://127.0.0.1:8089" }) {
			for (TextView tv : textViews(info, link)) {
				tv.performClick();
				// Each click must start exactly one VIEW intent, read from the application queue
				// in click order.
				Intent view = shadowOf(app).getNextStartedActivity();
				assertEquals(Intent.ACTION_VIEW, view.getAction());
				opened.add(view.getDataString());
			}
		}
		// Checks both count and order: two links opened, the portal one first.
		assertEquals("[http://127.0.0.1:8089/portal, http://127.0.0.1:8089]", opened.toString());
	}

	@Test
	public void settingsResetRestoresTheRestUrlAndDebugAndCloses() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// commit() writes synchronously, so both values are stored before the main screen reads
		// them.
		prefs.edit().putString("pref_rest_url_onc", "http://elsewhere").putBoolean("pref_debug_gal", true).commit();
		BaseDrawerActivity main = mainScreen();
		// Settings is reached through the options menu item, not through the drawer.
		shadowOf(main).clickMenuItem(R.id.action_settings);
		Intent settings = Screens.nextStarted(2000);
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		SettingsActivity screen = (SettingsActivity) Screens.launch(settings);
		// The wait lets the preference screen fill its list before its first row is clicked.
		Screens.settle(100);
		// Clicking row 0 opens a confirmation dialog, which is accepted on the next lines.
		screen.getListView().performItemClick(null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(100);
		// After the reset, the REST URL equals the bundled string resource and the debug flag is
		// false; the default of true passed to getBoolean makes a missing key fail.
		assertEquals(app.getString(R.string.atlab_rest_services_url), prefs.getString("pref_rest_url_onc", null));
		assertFalse(prefs.getBoolean("pref_debug_gal", true));
		// The settings screen must close itself once the reset is done.
		assertTrue(screen.isFinishing());
	}

	/** The main screen as the launcher opens it, its list loaded. */
	private BaseDrawerActivity mainScreen() throws Exception {
		// The launcher intent runs the splash screen, which in turn starts the main screen,
		// awaited for up to 10 s.
		Screens.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		BaseDrawerActivity main = (BaseDrawerActivity) Screens.launch(Screens.nextStarted(10000));
		// 1500 ms gives the main list time to load.
		Screens.settle(1500);
		// Empties the application start queue, so a test sees only the starts its own clicks
		// cause.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// only the starts that follow matter
		}
		return main;
	}

	/** Follow me chosen in the drawer; the main screen it opens runs FollowMeService. */
	private BaseDrawerActivity followMe() throws Exception {
		// Entry 11 starts the main screen, and that one intent is used to build both the service
		// and the activity.
		drawer(mainScreen(), 11);
		Intent intent = Screens.nextStarted(2000);
		// The service is created and started by hand with start id 1, since the shadow framework
		// does not run started services by itself.
		FollowMeService_ service = Robolectric.buildService(FollowMeService_.class, intent).create().startCommand(0, 1).get();
		// Registering the binder means the activity's bind to FollowMeService_ receives this same
		// service instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FollowMeService_.class), service.onBind(intent));
		final BaseDrawerActivity main = (BaseDrawerActivity) Screens.launch(intent);
		// Waits up to 10 s for getPois() to become non-null, so positions are sent only after the
		// main screen has its POIs.
		assertTrue(Screens.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((MainActivity_) main).getPois() != null;
			}
		}, 10000));
		Screens.settle(500);
		// The activity must also have asked to start the service; the queued service intent is
		// checked by class.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(FollowMeService_.class.getName(), started.getComponent().getClassName());
		return main;
	}

	/** Five minutes later (the app asks for an update every 5 min) the device is here. */
	private void move(double lat, double lng) throws Exception {
		// The simulated clock moves on five minutes before each fix, so consecutive fixes are one
		// update interval apart.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		// The fix takes both of its times from the advanced clocks.
		here.setTime(System.currentTimeMillis());
		here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// The settle gives the service time to handle the fix and post before the test reads
		// notifications.
		Screens.settle(200);
	}

	/**
	 * Scans the adapter for the first entry with this id and clicks it, passing the id as the item
	 * id; it throws an AssertionError naming the id if there is none.
	 */
	private static void drawer(BaseDrawerActivity activity, long id) {
		ListView list = activity.mDrawerList;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((NavItem) list.getAdapter().getItem(i)).getId() == id) {
				list.performItemClick(null, i, id);
				return;
			}
		}
		throw new AssertionError("No drawer entry " + id);
	}

	@SuppressWarnings("unchecked")
	private static List<String> titles(Object products) {
		List<String> titles = new ArrayList<String>();
		for (Product p : (List<Product>) products) {
			titles.add(p.getTitle());
		}
		return titles;
	}

	/**
	 * findViewsWithText matches case-insensitive substrings, so the equals check narrows the
	 * result to views whose whole text is the link; a non-TextView match would throw
	 * ClassCastException.
	 */
	private static List<TextView> textViews(Activity activity, String text) {
		List<TextView> found = new ArrayList<TextView>();
		ArrayList<android.view.View> views = new ArrayList<android.view.View>();
		activity.getWindow().getDecorView().findViewsWithText(views, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		for (android.view.View v : views) {
			if (((TextView) v).getText().toString().equals(text)) {
				found.add((TextView) v);
			}
		}
		return found;
	}
}
