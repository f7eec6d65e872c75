/*
 * Runs the POI search screen from start to end. From the main screen's search menu it picks the
 * municipality Lecce, the attrattori level and the first offered tag. It then checks the intent
 * the search sends back to MainActivity_ and the ordered product list that intent carries. Next it
 * launches that result list, logs a user in, likes and unlikes one result, and opens another
 * result's detail screen.
 */
package it.jalmenia.atlab.androidappmobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.Screens;
import it.ixvatro.ciaotrip.android.activities.MainActivity_;
import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.RestClient_;
import it.jalmenia.atlab.androidappmobile.service.user.UserService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SearchPoiActivityTest {

	@Test
	public void searchByMunicipalityTypeAndTagOpensTheMainScreenWithTheResults() throws Exception {
		StandInServer.start();
		Screens.placeDevice();
		Application app = RuntimeEnvironment.getApplication();
		Screens.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Activity main = Screens.launch(Screens.nextStarted(10000));
		shadowOf(main).clickMenuItem(R.id.action_search_poi);
		final Activity search = Screens.launch(Screens.nextStarted(5000));
		final Spinner where = (Spinner) search.findViewById(R.id.whereSearch);
		assertTrue(Screens.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The municipality Spinner fills after the screen opens. The test waits until its
				// adapter holds all 6 entries, so the loop below never scans a partial list.
				return where.getAdapter() != null && where.getAdapter().getCount() == 6;
			}
		}, 10000));
		// Selects by label, not by position; if no item reads Lecce, the selection is left
		// unchanged.
		for (int i = 0; i < where.getCount(); i++) {
			if ("Lecce".equals(where.getItemAtPosition(i).toString())) where.setSelection(i);
		}
		((RadioGroup) search.findViewById(R.id.radioLevelGroup)).check(R.id.radioButton_attrattori);
		EditText tags = (EditText) search.findViewById(R.id.searchTags);
		// The tag field is opened with a touch, not a click. A bare ACTION_DOWN at 0,0 with zero
		// times is enough to bring up the tag dialog that is read below.
		tags.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Screens.settle(200);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// performItemClick with a null view picks tag 0. After the positive button, the field must
		// read arte.
		dialog.getListView().performItemClick(null, 0, 0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(100);
		assertEquals("arte", tags.getText().toString());

		shadowOf(search).clickMenuItem(R.id.action_search);
		// The result is an intent for MainActivity_, flagged by the boolean extra
		// SEARCH_POI_RESULT. The products travel as a Serializable list under
		// SEARCH_POI_RESULT_LIST, which is why the cast is unchecked.
		Intent result = Screens.nextStarted(10000);
		assertEquals(MainActivity_.class.getName(), result.getComponent().getClassName());
		assertTrue(result.getBooleanExtra("SEARCH_POI_RESULT", false));
		@SuppressWarnings("unchecked")
		List<Product> products = (List<Product>) result.getSerializableExtra("SEARCH_POI_RESULT_LIST");
		// Title and distance are joined for each product, so one assertion checks the three hits,
		// their nearest-first order and their distances of 0.1, 0.3 and 0.4 Km.
		List<String> seen = new ArrayList<String>();
		for (Product p : products) seen.add(p.getTitle() + " " + p.getDistance());
		assertEquals("[Sant'Oronzo Square 0.1 Km, Basilica of the Holy Cross 0.3 Km, Lecce Cathedral 0.4 Km]", seen.toString());

		// A logged-in user likes a result, whose count is shown as 0: it goes to 1, and a second tap
		// takes the like back.
		Activity list = Screens.launch(result);
		FUtils.setLoggedUser(new UserService(app, new RestClient_()).login("mario.rossi@example.com", "mario123"), app);
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		// Only the row whose adapter item equals products.get(2), Lecce Cathedral, is exercised.
		// getView with a null convertView builds a fresh row view for it.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (products.get(2).equals(rows.getAdapter().getItem(i))) {
				final TextView like = (TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.likeButton);
				assertEquals("0", like.getText().toString());
				like.performClick();
				// The count does not change at once, so each tap is followed by a wait: first for
				// 1, then, after the second tap, back to 0.
				assertTrue(Screens.waitUntil(new Callable<Boolean>() {
					public Boolean call() {
						return like.getText().toString().equals("1");
					}
				}, 10000));
				like.performClick();
				assertTrue(Screens.waitUntil(new Callable<Boolean>() {
					public Boolean call() {
						return like.getText().toString().equals("0");
					}
				}, 10000));
			}
		}

		// A result opens its detail screen.
		Activity detail = Screens.launch(Screens.openFromList(list, products.get(1).getId()));
		assertEquals("Basilica of the Holy Cross", detail.getTitle().toString());
	}
}
