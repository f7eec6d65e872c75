/*
 * Drives the search screen end to end: the launch intent is followed through the splash to the
 * main screen, and the drawer's second entry opens search. Each query reaches the same activity as
 * a new ACTION_SEARCH intent, and the shop and user results are read from the view pager's page
 * fragments. Tapping a row must start the product detail or the user info screen. The test then
 * checks that searches held while the screen is stopped run again on return, and that a shop
 * tapped just before the screen is destroyed starts nothing.
 */
package it.ixvatro.ciaotrip.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.widget.ListView;

import it.ixvatro.ciaotrip.android.Screens;
import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Test
	public void searchShopsAndUsersFromTheDrawer() throws Exception {
		StandInServer.start();
		Screens.placeDevice();
		Application app = RuntimeEnvironment.getApplication();
		Screens.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// The splash's next started intent is launched and cast to MainActivity, so the splash
		// must have gone on to the main screen within the wait.
		MainActivity main = (MainActivity) Screens.launch(Screens.nextStarted(10000));
		main.mDrawerList.performItemClick(null, 1, 1);
		Intent started = Screens.nextStarted(5000);
		assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, started).setup();
		SearchActivity search = controller.get();

		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "pasticceria"));
		// The tag is the one a FragmentPagerAdapter gives its page 0 fragment. The same ListView
		// reference is read again after the stop and restart below, so that page has to stay the
		// same view.
		ListView shops = (ListView) search.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
		assertEquals("Pasticceria Natale", Screens.rows(shops).get(0));
		shadowOf(shops).performItemClick(0);
		Intent detail = Screens.nextStarted(5000);
		assertEquals(ProductDetailsActivity_.class.getName(), detail.getComponent().getClassName());
		assertEquals("Pasticciotto and coffee", ((Product) detail.getSerializableExtra("Product")).getTitle());

		// The user page is selected before it is looked up, so its fragment exists when its tag is
		// searched.
		search.getSupportActionBar().getTabAt(1).select();
		ListView users = (ListView) search.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView();
		assertEquals("[Nessun risultato]", Screens.rows(users).toString());
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "anna"));
		assertEquals("[anna, Anna Bianchi]", Screens.rows(users).toString());
		shadowOf(users).performItemClick(0);
		Intent user = Screens.nextStarted(5000);
		assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("anna", user.getStringExtra("username"));

		// Searches still loading when the app is left run again on return.
		CountDownLatch held = Screens.holdLoaders();
		// The query and the tab switch happen while loaders are held, and the latch is released
		// only after the controller is stopped. Any search that runs before the restart therefore
		// finds the screen stopped.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "mario"));
		search.getSupportActionBar().getTabAt(0).select();
		controller.pause().stop();
		held.countDown();
		controller.restart().start().resume();
		assertEquals("[mario, Mario Rossi]", Screens.rows(users).toString());
		assertEquals("[Nessun risultato]", Screens.rows(shops).toString());

		// Leaving the screen right after tapping a shop: its product's answer opens nothing.
		shadowOf(shops).performItemClick(0);
		controller.pause().stop().destroy();
		assertNull(Screens.nextStarted(2000));
	}
}
