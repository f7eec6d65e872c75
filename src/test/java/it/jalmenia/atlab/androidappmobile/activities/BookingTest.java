package it.jalmenia.atlab.androidappmobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import it.ixvatro.ciaotrip.android.Screens;
import it.ixvatro.ciaotrip.android.activities.SplashScreenActivity_;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	@Before
	public void server() {
		StandInServer.start();
		StandInServer.reset();
		Screens.placeDevice();
	}

	/** Product detail of POI 1001 reached as a notification opens it: through the splash. */
	private Activity productDetail() throws Exception {
		Intent splash = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity_.class)
				.putExtra("ViewFor", "ProductDetail").putExtra("ProductId", "1001");
		Screens.launch(splash);
		Intent detail = Screens.nextStarted(10000);
		assertNotNull(detail);
		return Screens.launch(detail);
	}

	@Test
	public void bookingBoxListsCarnets() throws Exception {
		final Activity detail = productDetail();
		final LinearLayout rows = (LinearLayout) detail.findViewById(R.id.bookingList);
		assertTrue(Screens.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() > 0;
			}
		}, 10000));
		System.out.println(Screens.visibleTexts(rows));
	}
}
