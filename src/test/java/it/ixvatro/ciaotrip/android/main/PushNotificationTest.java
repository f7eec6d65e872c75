/*
 * Simulates GCM data messages: each push is broadcast as the system would send it, and the intent
 * service the receiver starts is run by hand. Valid pushes post notifications. Each notification's
 * content intent opens the splash on top of the main screen, and the splash then starts the screen
 * for that push. It checks that a like opens the liked product, that an http uri opens the web
 * view, and that a deal uri opens a product detail. Malformed pushes post nothing.
 */
package it.ixvatro.ciaotrip.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import it.ixvatro.ciaotrip.android.Screens;
import it.ixvatro.ciaotrip.android.activities.ProductDetailsActivity_;
import it.ixvatro.ciaotrip.android.activities.SplashScreenActivity_;
import it.ixvatro.ciaotrip.android.activities.WebViewActivity;
import it.ixvatro.ciaotrip.android.model.Product;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The test asserts on the notifications posted through this manager and sends their content
	 * intents.
	 */
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Three pushes give three notifications; each, tapped later, opens its own screen through the splash. */
	@Test
	public void eachPushNotificationOpensItsScreen() throws Exception {
		StandInServer.start();
		Screens.placeDevice();
		// Arguments alternate between extra key and value. Here a like message points at product
		// 1001.
		push("Type", "like_msg", "From", "anna", "RefId", "1001");
		push("Type", "uri", "cURI", "http://127.0.0.1:8089/news", "Message", "Festa in piazza");
		push("Type", "uri", "cURI", "deal://1002", "Message", "Nuova offerta");
		// A data message without a type, or an uri one without its address, posts nothing.
		push("From", "anna");
		push("Type", "uri", "Message", "Senza indirizzo");
		// Five pushes were sent, but only the three complete ones may post a notification.
		assertEquals(3, shadowOf(nm).size());
		Intent like = open("A anna piace un tuo contenuto");
		assertEquals("1001", ((Product) like.getSerializableExtra("Product")).getId());
		Intent web = open("Festa in piazza");
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8089/news", web.getStringExtra("Url"));
		Intent deal = open("Nuova offerta");
		assertEquals(ProductDetailsActivity_.class.getName(), deal.getComponent().getClassName());
		assertEquals("1002", ((Product) deal.getSerializableExtra("Product")).getId());
	}

	/** Sends a GCM push broadcast and runs the service the receiver starts, as the system does. */
	private void push(String... extras) throws Exception {
		// The GCM receive action, with the app's package as category, matches a GCM receiver
		// declared for this app.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
		// Reads the extras as key and value pairs. An odd number of arguments makes extras[i + 1]
		// run past the end.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		app.sendBroadcast(intent);
		Screens.settle(0);
		// The service is built from the intent the receiver started and run once, with flags 0 and
		// start id 1.
		Robolectric.buildService(GcmIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// The service releases the receiver's wake lock when it is done.
		assertTrue(Screens.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowPowerManager.getLatestWakeLock().isHeld();
			}
		}, 5000));
	}

	/** Taps the notification and follows the splash screen it opens to the screen it starts. */
	private Intent open(String text) throws Exception {
		// Every notification whose content text matches is sent, so each text used in the test
		// must be unique.
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (text.equals(shadowOf(n).getContentText())) {
				n.contentIntent.send();
			}
		}
		// The tap starts the parent stack (main screen) with the splash screen on top.
		Intent started = null;
		// Drains all started activities and keeps the last splash intent. If no splash was
		// started, null is launched.
		for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
			if (i.getComponent().getClassName().equals(SplashScreenActivity_.class.getName())) {
				started = i;
			}
		}
		Screens.launch(started);
		return Screens.nextStarted(8000);
	}
}
