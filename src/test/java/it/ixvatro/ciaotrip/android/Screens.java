/*
 * Static helpers for Robolectric runs that poll while pumping the main looper. waitUntil is the
 * core loop; settle, rows, nextStarted and openFromList build on it, each with its own condition
 * and time limit. Tests call these after any action whose effect arrives later, such as a server
 * answer or a started activity. Visible texts are gathered by walking the view tree and skipping
 * hidden branches.
 */
package it.ixvatro.ciaotrip.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app's screens the way the host does: the device is placed in Lecce, activities are
 * started from the intents the app sends, and background work is waited for.
 */
public final class Screens {

	/**
	 * Not instantiable; every helper is static.
	 */
	private Screens() {
	}

	/** Puts the device in Lecce, near the stand-in server's POIs. */
	public static void placeDevice() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE);
		// Both providers are enabled, so a request on either one is not refused as disabled.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(40.3520);
		here.setLongitude(18.1720);
		here.setTime(System.currentTimeMillis());
		// The shadow manager records this fix as the last known location for the GPS provider and
		// delivers it to registered listeners.
		shadowOf(lm).simulateLocation(here);
	}

	/** Lets the main looper and the background executor run until the condition holds. */
	public static boolean waitUntil(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return condition.call();
	}

	/** Holds AsyncTask's serial executor, where the app's loaders run, until the latch is counted down. */
	public static CountDownLatch holdLoaders() {
		final CountDownLatch held = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					held.await();
				} catch (InterruptedException e) {
				}
			}
		});
		return held;
	}

	/** The texts the list shows once its answer has arrived (its footer no longer loading). */
	public static List<String> rows(final ListView list) throws Exception {
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(list).populateItems();
				return !list.getChildAt(list.getChildCount() - 1).findViewById(R.id.loading_view).isShown();
			}
		}, 10000));
		return visibleTexts(list);
	}

	/** Lets the app work for a while: answers arrive, lists and maps fill. */
	public static void settle(long millis) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, millis);
	}

	/** The next activity the app started, or null when none is started within the time. */
	public static Intent nextStarted(long millis) throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		}, millis);
		return shadowOf(app).getNextStartedActivity();
	}

	/** Creates, starts and resumes the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Taps the row of the screen's product list that shows this product: the detail screen's intent. */
	public static Intent openFromList(Activity screen, final String id) throws Exception {
		final ListView list = (ListView) screen.findViewById(android.R.id.list);
		final int[] at = { -1 };
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
					if (list.getAdapter().getItem(i) instanceof Product && id.equals(((Product) list.getAdapter().getItem(i)).getId()))
						at[0] = i;
				return at[0] >= 0;
			}
		}, 10000);
		list.performItemClick(null, at[0], 0);
		return nextStarted(2000);
	}

	/** The texts a person sees on the screen. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	/**
	 * Depth-first, in child order. A view that is not shown (hidden itself, under a hidden
	 * ancestor, or detached) cuts off its whole subtree. Empty texts are skipped. Buttons and edit
	 * fields count because they extend TextView.
	 */
	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
