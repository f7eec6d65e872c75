package it.ixvatro.ciaotrip.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import it.ixvatro.android.utils.AtLabApplication;
import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.Screens;
import it.ixvatro.ciaotrip.android.activities.AccessAppActivity_;
import it.ixvatro.ciaotrip.android.model.User;
import it.ixvatro.ciaotrip.android.model.VisitedPlace;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.RestClient_;
import it.jalmenia.atlab.androidappmobile.service.category.CategoryService;
import it.jalmenia.atlab.androidappmobile.service.user.UserService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.facebook.StandIn;

import standin.server.StandInServer;

/** Account jobs, each started as the app starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private AtLabApplication app;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		StandInServer.reset();
		StandIn.reset();
		Screens.placeDevice();
		app = (AtLabApplication) RuntimeEnvironment.getApplication();
		FUtils.logoutUser(app);
		app.setCategories(new CategoryService(app, new RestClient_()).getCategories());
	}

	private Activity login(String user, String password) throws Exception {
		final Activity a = Screens.launch(new Intent(app, AccessAppActivity_.class));
		((EditText) a.findViewById(R.id.username)).setText(user);
		((EditText) a.findViewById(R.id.password)).setText(password);
		a.findViewById(R.id.sign_in_button).performClick();
		return a;
	}

	@Test
	public void logInStoresTheUserWithBookmarksAndVisitedPlaces() throws Exception {
		final Activity a = login("mario.rossi@example.com", "mario123");
		assertTrue(Screens.waitUntil(() -> a.isFinishing(), 10000));
		assertEquals(10, shadowOf(a).getResultCode());
		User user = FUtils.getUserLogged(app);
		assertEquals("1004", user.getBookmarks().get(0).getProductId());
		assertTrue(user.getVisitedPlaces().contains(new VisitedPlace("1002", "1002")));
		assertTrue(app.getFileStreamPath("user.logged").exists());
	}

	@Test
	public void logInRefusesAnEmptyPasswordAndWrongCredentials() throws Exception {
		Activity a = login("mario.rossi@example.com", "");
		assertEquals(app.getString(R.string.error_field_required), ((EditText) a.findViewById(R.id.password)).getError());
		a = login("mario.rossi@example.com", "wrong-password");
		assertTrue(Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
		assertEquals(app.getString(R.string.error_wrong_credentials), ShadowToast.getTextOfLatestToast());
		assertTrue(!a.isFinishing());
		assertNull(FUtils.getUserLogged(app));
	}
	private Activity facebookLogin(String token, String me) throws Exception {
		StandIn.accessToken = token;
		StandIn.graph.put("me", new JSONObject(me));
		Activity a = Screens.launch(new Intent(app, AccessAppActivity_.class));
		a.findViewById(R.id.btn_facebook_access).performClick();
		return a;
	}

	@Test
	public void facebookLogInFindsTheConnectedUser() throws Exception {
		final Activity a = facebookLogin("fb-token-mario", "{\"id\":\"100\",\"name\":\"Mario Rossi\",\"username\":\"mario\"}");
		assertTrue(Screens.waitUntil(() -> a.isFinishing(), 10000));
		assertEquals(10, shadowOf(a).getResultCode());
		assertEquals("mario", FUtils.getUserLogged(app).getUsername());
	}

	@Test
	public void facebookUserWithoutAccountRegisters() throws Exception {
		final Activity a = facebookLogin("fb-token-luca", "{\"id\":\"200\",\"name\":\"Luca Verdi\",\"username\":\"luca\",\"email\":\"luca.verdi@example.com\"}");
		assertTrue(Screens.waitUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null, 10000));
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(11, started.requestCode);
		final Activity form = Screens.launch(started.intent);
		assertEquals("Luca Verdi", ((EditText) form.findViewById(R.id.fullname)).getText().toString());
		assertEquals("luca.verdi@example.com", ((EditText) form.findViewById(R.id.email)).getText().toString());
		((EditText) form.findViewById(R.id.password)).setText("luca321");
		form.findViewById(R.id.register_button).performClick();
		assertTrue(Screens.waitUntil(() -> form.isFinishing(), 10000));
		assertEquals(20, shadowOf(form).getResultCode());
		assertEquals("luca.verdi@example.com", FUtils.getUserLogged(app).getEmailAddress());
		shadowOf(a).receiveResult(started.intent, 20, null);
		assertEquals(20, shadowOf(a).getResultCode());
		assertEquals("Verdi", new UserService(app, new RestClient_()).login("luca.verdi@example.com", "luca321").getSurname());
	}
}
