/*
 * Tests the shop picker. On the nearest-shops list, typing a name in the action bar's SearchView
 * adds rows for creating or searching that name, and the search row starts the by-name result
 * screen for a result with request code 8. Picking a shop there finishes that screen. Its result,
 * passed back by hand, becomes the nearest screen's own OK result, carrying the shop and its
 * product. The second test holds loaders so that both screens are stopped before their loads can
 * finish, then checks that each list fills once resumed.
 */
package it.ixvatro.ciaotrip.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import it.ixvatro.ciaotrip.android.Screens;
import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.Shop;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShopsListResultSearchActivityTest {

	@Test
	public void typedNameFindsOtherPlacesAndReturnsThePickedOne() throws Exception {
		StandInServer.start();
		Screens.placeDevice();
		Activity nearest = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ShopsListNearestActivity.class));
		ListView list = (ListView) nearest.findViewById(android.R.id.list);
		assertEquals("Caffè Alvino", Screens.rows(list).get(0));
		// With submit set to false, only the text changes. The list reacts to the typed text, not
		// to a search action.
		searchView(nearest.getWindow().getDecorView()).setQuery("Pasticceria", false);
		// populateItems makes the shadow list lay out its rows again, so the rows added for the
		// typed text exist before their texts are read.
		shadowOf(list).populateItems();
		assertEquals("[Aggiungi \"Pasticceria\", Crea un nuovo luogo con questo nome, Cerca \"Pasticceria\", Trova altri luoghi con questo nome]",
				Screens.visibleTexts(list).toString());
		// The four texts form two rows of title and subtitle, so position 1 is the search row, not
		// the create row.
		shadowOf(list).performItemClick(1);
		ShadowActivity.IntentForResult byName = shadowOf(nearest).getNextStartedActivityForResult();
		assertEquals(8, byName.requestCode);

		final Activity result = Screens.launch(byName.intent);
		ListView found = (ListView) result.findViewById(android.R.id.list);
		assertEquals("Pasticceria Natale", Screens.rows(found).get(0));
		shadowOf(found).performItemClick(0);
		// The pick finishes the result screen asynchronously, so the test polls isFinishing for up
		// to ten seconds instead of checking it once.
		assertTrue(Screens.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return result.isFinishing();
			}
		}, 10000));
		// Results are not passed between activities automatically here. The finished screen's code
		// and intent are handed to the nearest screen as the answer to its own request intent.
		shadowOf(nearest).receiveResult(byName.intent, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
		Intent picked = shadowOf(nearest).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(nearest).getResultCode());
		assertEquals("Pasticceria Natale", ((Shop) picked.getSerializableExtra("PoiSelected")).getName());
		assertEquals("Pasticciotto and coffee", ((Product) picked.getSerializableExtra("POI_SELECTED_PRODUCT")).getTitle());
	}

	@Test
	public void searchStoppedByLeavingTheAppRunsOnReturn() throws Exception {
		StandInServer.start();
		Screens.placeDevice();
		// The search waits until the app has been left.
		CountDownLatch held = Screens.holdLoaders();
		// The search screen gets its name through the PoiFindByName extra, the same key the
		// typed-name flow above uses.
		ActivityController<ShopsListResultSearchActivity> screen = Robolectric.buildActivity(ShopsListResultSearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShopsListResultSearchActivity.class).putExtra("PoiFindByName", "Pasticceria")).setup();
		ActivityController<ShopsListNearestActivity> nearest = Robolectric.buildActivity(ShopsListNearestActivity.class).setup();
		screen.pause().stop();
		nearest.pause().stop();
		held.countDown();
		screen.restart().start().resume();
		nearest.restart().start().resume();
		assertEquals("Pasticceria Natale", Screens.rows((ListView) screen.get().findViewById(android.R.id.list)).get(0));
		assertEquals("Caffè Alvino", Screens.rows((ListView) nearest.get().findViewById(android.R.id.list)).get(0));
	}

	/**
	 * Searches the view tree depth first and returns the first SearchView it meets. It returns
	 * null when the tree holds none, so the caller's setQuery would then throw.
	 */
	private static SearchView searchView(View view) {
		if (view instanceof SearchView) return (SearchView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				SearchView found = searchView(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}
}
