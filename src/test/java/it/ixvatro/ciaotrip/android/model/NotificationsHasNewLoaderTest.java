package it.ixvatro.ciaotrip.android.model;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;
import android.widget.ListView;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.Screens;
import it.ixvatro.ciaotrip.android.activities.MainActivity_;
import it.jalmenia.atlab.androidappmobile.actionbar.model.NavItem;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationsHasNewLoaderTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Anna likes a product of Mario; Mario opens Notifiche in the drawer and is told of one new notification. */
	@Test
	public void drawerNotificheShowsNewCount() throws Exception {
		StandInServer.start();
		StandInServer.reset();
		Screens.placeDevice();
		// A one-element array lets the anonymous delegate write the result back, since captured
		// locals must be final; null means the like has not answered yet.
		final String[] liked = new String[1];
		LikeDAO likeDAO = new LikeDAO(app);
		likeDAO.setDelegate(new LikeLoaderDelegate() {
			public void liked(String result, String error_message) {
				liked[0] = result;
			}

			public void unliked(String result, String error_message) {
			}
		});
		User anna = new User("anna", "", "", "", null);
		// The credential is the Base64 of user:password; NO_WRAP keeps any line break out of the
		// encoded text.
		anna.setBasicAuthEmail(Base64.encodeToString("anna:anna456".getBytes(), Base64.NO_WRAP));
		likeDAO.like("1003", anna);
		// waitUntil polls the condition for up to 8000 ms; the assertion fails if no like result
		// arrives in that time.
		assertTrue(Screens.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return liked[0] != null;
			}
		}, 8000));

		FUtils.setLoggedUser(new User("mario", "", "", "", Base64.encodeToString("mario:SHARED_SECRET_PLACEHOLDER".getBytes(), Base64.NO_WRAP)), app);
		// setup() takes the activity through create, start and resume, so the drawer list is
		// filled before it is searched.
		ListView drawer = Robolectric.buildActivity(MainActivity_.class).setup().get().mDrawerList;
		for (int i = 0; i < drawer.getCount(); i++) {
			// Every entry with id 4 is clicked, because the loop does not stop at the first match.
			if (((NavItem) drawer.getItemAtPosition(i)).getId() == 4) {
				drawer.performItemClick(null, i, i);
			}
		}
		// The toast text is compared exactly, so a count other than one or different wording fails
		// the test.
		assertTrue(Screens.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Nuove notifiche: 1".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 8000));
	}
}
