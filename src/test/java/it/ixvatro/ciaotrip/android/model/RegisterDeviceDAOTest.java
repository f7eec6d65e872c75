package it.ixvatro.ciaotrip.android.model;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.Screens;
import it.ixvatro.ciaotrip.android.activities.AccessAppActivity_;
import it.ixvatro.ciaotrip.android.activities.MainActivity_;
import it.ixvatro.ciaotrip.android.activities.SplashScreenActivity_;
import it.jalmenia.atlab.androidappmobile.actionbar.model.NavItem;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterDeviceDAOTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** App start registers the device, log-in ties the user to it, log-out unties them. */
	@Test
	public void deviceAndUserRegisteredForPushes() throws Exception {
		StandInServer.start();
		StandInServer.reset();
		Screens.placeDevice();
		// Building the splash screen is what triggers the registration; the check that follows
		// waits for the server to record it.
		Robolectric.buildActivity(SplashScreenActivity_.class).setup();
		assertTrue(deviceOf(""));

		AccessAppActivity_ login = Robolectric.buildActivity(AccessAppActivity_.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("mario");
		((EditText) login.findViewById(R.id.password)).setText("mario123");
		// The click submits the typed credentials; the outcome is observed only on the server
		// side, through deviceOf.
		login.findViewById(R.id.sign_in_button).performClick();
		assertTrue(deviceOf("mario"));

		ListView drawer = Robolectric.buildActivity(MainActivity_.class).setup().get().mDrawerList;
		for (int i = 0; i < drawer.getCount(); i++) {
			// The entry with id 17 opens a confirmation dialog, which is accepted below with its
			// positive button.
			if (((NavItem) drawer.getItemAtPosition(i)).getId() == 17) {
				drawer.performItemClick(null, i, i);
			}
		}
		// getLatestAlertDialog returns the most recently shown dialog, so this presses the one the
		// drawer click just opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(deviceOf(""));
	}

	/** Waits until the server holds this device's registration id for the given user ("" = none). */
	private boolean deviceOf(final String username) throws Exception {
		// Returns false rather than throwing when 8000 ms pass without a match, which is why
		// callers wrap it in assertTrue.
		return Screens.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				List<JsonNode> devices = StandInServer.recorded("devices");
				// Exactly one record is required, so a duplicate registration fails the check.
				// path(...).asText() gives "" for a missing field, so a record with no username
				// matches the "" case.
				return devices.size() == 1 && devices.get(0).path("regId").asText().equals(FUtils.getRegistrationId(app))
						&& devices.get(0).path("username").asText().equals(username);
			}
		}, 8000);
	}
}
