/*
 * Robolectric tests of password and Facebook log-in, registration, log-out, bookmarks, visited
 * places, likes, sharing, profile editing and user pages. Each test drives real activities against
 * StandInServer and checks the stored user, toasts, result codes or the server's later answers.
 * setUp runs before every test and leaves the app as a guest with categories already loaded. Tests
 * that need a logged-in user call logInMario or logInWithoutLists, which log in through
 * UserService without the access screen. Waits go through Screens.waitUntil, mostly with 10 s
 * limits. The result codes 10 and 20 and request codes 4, 11 and 18 are the values the activities
 * are checked to use.
 */
package it.ixvatro.ciaotrip.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import it.ixvatro.ciaotrip.android.activities.ProductsListActivity;
import it.ixvatro.ciaotrip.android.activities.UserInfoActivity;
import it.ixvatro.ciaotrip.android.model.Bookmark;
import it.jalmenia.atlab.androidappmobile.activities.ProfileActivity_;
import it.jalmenia.atlab.androidappmobile.model.profile.Nationality;
import it.jalmenia.atlab.androidappmobile.model.profile.Profile;
import it.jalmenia.atlab.androidappmobile.util.Utils;
import it.jalmenia.atlab.androidappmobile.view.PoiFunctionsBox;
import java.net.HttpURLConnection;
import java.net.URL;
import android.content.DialogInterface;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.LoginButton;
import it.ixvatro.ciaotrip.android.activities.MainActivity_;
import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.actionbar.model.NavItem;
import it.jalmenia.atlab.androidappmobile.commons.BaseDrawerActivity;
import it.jalmenia.atlab.androidappmobile.service.bookmarks.BookmarksService;
import it.jalmenia.atlab.androidappmobile.service.visitedPlaces.VisitedPlacesService;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import it.jalmenia.atlab.androidappmobile.activities.BookmarksActivity_;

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
import org.junit.AfterClass;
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

	/**
	 * Cast to AtLabApplication, so the run's application class must be that type; reassigned in
	 * every setUp.
	 */
	private AtLabApplication app;

	@Before
	public void setUp() throws Exception {
		// start runs before every test while stop runs only once after the class, so start is
		// called again on a server that is already running.
		StandInServer.start();
		StandInServer.reset();
		StandIn.reset();
		Screens.placeDevice();
		app = (AtLabApplication) RuntimeEnvironment.getApplication();
		// Clears any user left logged in by a previous test.
		FUtils.logoutUser(app);
		// Categories are fetched synchronously and set on the application before any screen is
		// launched.
		app.setCategories(new CategoryService(app, new RestClient_()).getCategories());
	}

	@AfterClass
	public static void tearDown() {
		// Static, so it runs once after all tests; it also clears the Facebook StandIn state.
		StandIn.reset();
		StandInServer.stop();
	}

	/**
	 * Fills both fields and taps sign-in, then returns at once; callers wait for the outcome
	 * themselves.
	 */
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
	/**
	 * The StandIn access token and the Graph answer for the me path are set before launching, so
	 * they are in place when the Facebook button is tapped.
	 */
	private Activity facebookLogin(String token, String me) throws Exception {
		StandIn.accessToken = token;
		StandIn.graph.put("me", new JSONObject(me));
		Activity a = Screens.launch(new Intent(app, AccessAppActivity_.class));
		a.findViewById(R.id.btn_facebook_access).performClick();
		return a;
	}

	@Test
	public void facebookLogInFindsTheConnectedUserAndResumesTheGuestsBookmark() throws Exception {
		Activity main = Screens.launch(new Intent(app, MainActivity_.class));
		box(main, "1001").findViewById(R.id.bookmarkButton).performClick();
		// Captured here so the pending request can be answered after the log-in.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		final Activity a = facebookLogin("fb-token-mario", "{\"id\":\"100\",\"name\":\"Mario Rossi\",\"username\":\"mario\"}");
		assertTrue(Screens.waitUntil(() -> a.isFinishing(), 10000));
		assertEquals(10, shadowOf(a).getResultCode());
		// Stored as the password log-in stores him: e-mail (the profile's key), bookmarks, visited places.
		User user = FUtils.getUserLogged(app);
		assertEquals("mario.rossi@example.com", user.getEmailAddress());
		assertEquals("1004", user.getBookmarks().get(0).getProductId());
		assertTrue(user.getVisitedPlaces().contains(new VisitedPlace("1002", "1002")));
		// Result 10 is the code the access screen was just seen to set on success.
		shadowOf(main).receiveResult(started.intent, 10, null);
		final Bookmark b = new Bookmark("1001", "1001");
		assertTrue(Screens.waitUntil(() -> FUtils.getUserLogged(app).getBookmarks().contains(b), 10000));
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
		// Feeding 20 back to the access screen makes it finish with that same code.
		shadowOf(a).receiveResult(started.intent, 20, null);
		assertEquals(20, shadowOf(a).getResultCode());
		assertEquals("Verdi", new UserService(app, new RestClient_()).login("luca.verdi@example.com", "luca321").getSurname());
	}
	/** Mario logged in as the login screen leaves him: stored with his bookmarks and visited places. */
	private User logInMario() throws Exception {
		// Logs in directly through UserService, without the access screen.
		User user = new UserService(app, new RestClient_()).login("mario.rossi@example.com", "mario123");
		FUtils.setLoggedUser(user, app);
		user.setBookmarks(new BookmarksService(app, new RestClient_()).getBookmarks());
		user.setVisitedPlaces(new VisitedPlacesService(app, new RestClient_()).getVisitedPlaces());
		return user;
	}

	/**
	 * Titles of every drawer item in adapter order; each item must be a NavItem or the cast fails.
	 */
	private static List<String> drawerItems(BaseDrawerActivity a) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < a.mDrawerList.getAdapter().getCount(); i++) {
			titles.add(((NavItem) a.mDrawerList.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	/**
	 * The title must be in the drawer, since indexOf gives -1 otherwise. The row view is built
	 * through the adapter, then clicked at its position.
	 */
	private static void clickDrawer(BaseDrawerActivity a, String title) {
		int i = drawerItems(a).indexOf(title);
		a.mDrawerList.performItemClick(a.mDrawerList.getAdapter().getView(i, null, a.mDrawerList), i, i);
	}

	@Test
	public void logOutFromTheDrawerClearsUserAndFacebookToken() throws Exception {
		logInMario();
		StandIn.accessToken = "fb-token-mario";
		// Opens a Facebook session with the token set just above, so the log-out has one to close.
		new LoginButton(Screens.launch(new Intent(app, AccessAppActivity_.class)), null).performClick();
		BaseDrawerActivity main = (BaseDrawerActivity) Screens.launch(new Intent(app, MainActivity_.class));
		assertTrue(drawerItems(main).contains("AREA PERSONALE"));
		clickDrawer(main, "Logout");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(100);
		assertNull(FUtils.getUserLogged(app));
		assertEquals(SessionState.CLOSED, Session.getActiveSession().getState());
		assertEquals(SessionState.CREATED, new Session(app).getState());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
		assertTrue(drawerItems((BaseDrawerActivity) Screens.launch(next)).contains("Login"));
	}

	@Test
	public void bookmarksFromTheDrawerOpenTheBookmarkedPlaces() throws Exception {
		logInMario();
		BaseDrawerActivity main = (BaseDrawerActivity) Screens.launch(new Intent(app, MainActivity_.class));
		clickDrawer(main, "Preferiti");
		final Activity bookmarks = Screens.launch(shadowOf(main).getNextStartedActivity());
		assertTrue(Screens.waitUntil(() -> shadowOf(bookmarks).peekNextStartedActivity() != null, 10000));
		List<?> pois = (List<?>) shadowOf(bookmarks).getNextStartedActivity().getSerializableExtra("SEARCH_POI_RESULT_LIST");
		assertEquals("1004", ((Product) pois.get(0)).getId());
	}

	@Test
	public void bookmarksOpenThePlacesStillThereWhenOneIsGone() throws Exception {
		logInMario();
		List<Bookmark> marks = new ArrayList<Bookmark>();
		marks.add(new Bookmark("1004", "1004"));
		marks.add(new Bookmark("9999", "9999"));
		FUtils.getUserLogged(app).setBookmarks(marks);
		BaseDrawerActivity main = (BaseDrawerActivity) Screens.launch(new Intent(app, MainActivity_.class));
		clickDrawer(main, "Preferiti");
		final Activity bookmarks = Screens.launch(shadowOf(main).getNextStartedActivity());
		assertTrue(Screens.waitUntil(() -> shadowOf(bookmarks).peekNextStartedActivity() != null, 10000));
		List<?> pois = (List<?>) shadowOf(bookmarks).getNextStartedActivity().getSerializableExtra("SEARCH_POI_RESULT_LIST");
		assertEquals(1, pois.size());
		assertEquals("1004", ((Product) pois.get(0)).getId());
	}

	@Test
	public void bookmarksScreenWithNoBookmarkLeftClosesWithTheDrawersMessage() throws Exception {
		logInMario();
		BaseDrawerActivity main = (BaseDrawerActivity) Screens.launch(new Intent(app, MainActivity_.class));
		clickDrawer(main, "Preferiti");
		ActivityController<BookmarksActivity_> bookmarks = Robolectric.buildActivity(BookmarksActivity_.class, shadowOf(main).getNextStartedActivity()).setup();
		// Mario removes his bookmarks from the places it opened, then turns the device.
		FUtils.getUserLogged(app).setBookmarks(new ArrayList<Bookmark>());
		bookmarks.recreate();
		assertTrue(bookmarks.get().isFinishing());
		assertEquals(app.getString(R.string.lbl_empty_bookmarks), ShadowToast.getTextOfLatestToast());
	}
	@Test
	public void profileShowsTheUserAndSendsChanges() throws Exception {
		logInMario();
		final Activity a = Screens.launch(new Intent(app, ProfileActivity_.class).putExtra("POI_FILTER", "POI"));
		assertTrue(Screens.waitUntil(() -> a.findViewById(R.id.spinnerNationality) != null
				&& ((Spinner) a.findViewById(R.id.spinnerNationality)).getAdapter() != null
				&& ((Spinner) a.findViewById(R.id.spinnerProfile)).getAdapter() != null, 10000));
		// Gives the stored selections time to be applied after the adapters appear.
		Screens.settle(500);
		Spinner nationality = (Spinner) a.findViewById(R.id.spinnerNationality);
		assertEquals("Italian", ((Nationality) nationality.getSelectedItem()).getNome());
		assertEquals("turista", ((Profile) ((Spinner) a.findViewById(R.id.spinnerProfile)).getSelectedItem()).getTipologia());
		assertEquals("arte,storia", ((EditText) a.findViewById(R.id.interests)).getText().toString());
		nationality.setSelection(2);
		a.findViewById(R.id.send_profile_button).performClick();
		assertTrue(Screens.waitUntil(() -> "Modifica effettuata".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("de", new UserService(app, new RestClient_()).getProfile("mario.rossi@example.com").getNationality());
	}

	/**
	 * Opens a user page by username and waits until both the created and the liked grids have
	 * adapters; it works for guests too.
	 */
	private Activity userPage(final String username) throws Exception {
		final Activity a = Screens.launch(new Intent(app, UserInfoActivity.class).putExtra("username", username));
		final GridView created = (GridView) a.findViewById(R.id.gridviewCreated);
		assertTrue(Screens.waitUntil(() -> created.getAdapter() != null
				&& ((GridView) a.findViewById(R.id.gridviewLiked)).getAdapter() != null, 10000));
		return a;
	}

	@Test
	public void userPageShowsTheUserAndDeletesTheOwnPhoto() throws Exception {
		logInMario();
		Activity a = userPage("mario");
		assertEquals("Mario Rossi", ((TextView) a.findViewById(R.id.tv_fullname)).getText().toString());
		assertEquals("1302", ((Product) ((GridView) a.findViewById(R.id.gridviewLiked)).getAdapter().getItem(0)).getId());
		a.findViewById(R.id.iv_user).performClick();
		// Lets the dialog appear before it is read.
		Screens.settle(200);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertTrue(Screens.waitUntil(() -> status(StandInServer.HOST + "/ciaotrip/users/mario/photo") == 404, 10000));
	}

	@Test
	public void userPageOpensTheFullListOfCreatedProducts() throws Exception {
		Activity a = userPage("mario");
		GridView created = (GridView) a.findViewById(R.id.gridviewCreated);
		assertEquals(7, created.getAdapter().getCount());
		created.performItemClick(null, 6, 6);
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(4, started.requestCode);
		final ListView list = (ListView) Screens.launch(started.intent).findViewById(android.R.id.list);
		assertTrue(Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 10000));
		assertEquals("1401", ((Product) list.getAdapter().getItem(0)).getId());
		assertEquals(7, list.getAdapter().getCount());
	}

	@Test
	public void userPageLeftWhileLoadingShowsTheUserOnReturn() throws Exception {
		// The lookups wait until the app has been left.
		final java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				held.await();
			} catch (InterruptedException e) {
			}
		});
		final ActivityController<UserInfoActivity> page = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent(app, UserInfoActivity.class).putExtra("username", "mario")).setup();
		// The page is paused and stopped while its lookups are still held.
		page.pause().stop();
		// Released only after the stop, so the lookups run once the page has been left.
		held.countDown();
		page.restart().start().resume();
		// The name appearing after resume shows the held result still reached the page.
		assertTrue(Screens.waitUntil(() -> "Mario Rossi".equals(((TextView) page.get().findViewById(R.id.tv_fullname)).getText().toString()), 10000));
	}

	@Test
	public void guestTappingAUserPhotoGetsNoDialog() throws Exception {
		userPage("mario").findViewById(R.id.iv_user).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Opens a new connection on every call. getResponseCode returns 404 without throwing, so
	 * waitUntil can keep polling it.
	 */
	private static int status(String url) throws Exception {
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
	}

	/** The functions box of a product's row in the main screen's near-me list. */
	private PoiFunctionsBox box(final Activity main, String productId) throws Exception {
		final ListView list = (ListView) main.findViewById(android.R.id.list);
		assertTrue(Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 10000));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Product && ((Product) item).getId().equals(productId)) {
				return (PoiFunctionsBox) list.getAdapter().getView(i, null, list).findViewById(R.id.poiFunctionsBox);
			}
		}
		throw new AssertionError("no row for " + productId);
	}

	@Test
	public void bookmarkIsAddedAndRemovedFromTheRow() throws Exception {
		logInMario();
		final PoiFunctionsBox box = box(Screens.launch(new Intent(app, MainActivity_.class)), "1001");
		final Bookmark b = new Bookmark("1001", "1001");
		box.findViewById(R.id.bookmarkButton).performClick();
		assertTrue(Screens.waitUntil(() -> FUtils.getUserLogged(app).getBookmarks().contains(b), 10000));
		box.findViewById(R.id.bookmarkButton).performClick();
		assertTrue(Screens.waitUntil(() -> !FUtils.getUserLogged(app).getBookmarks().contains(b), 10000));
	}

	@Test
	public void visitIsMarkedAndUnmarkedFromTheRow() throws Exception {
		logInMario();
		final PoiFunctionsBox box = box(Screens.launch(new Intent(app, MainActivity_.class)), "1001");
		final VisitedPlace v = new VisitedPlace("1001", "1001");
		box.findViewById(R.id.visitPlaceButton).performClick();
		assertTrue(Screens.waitUntil(() -> FUtils.getUserLogged(app).getVisitedPlaces().contains(v), 10000));
		box.findViewById(R.id.visitPlaceButton).performClick();
		assertTrue(Screens.waitUntil(() -> !FUtils.getUserLogged(app).getVisitedPlaces().contains(v), 10000));
	}

	@Test
	public void likeAndUnlikeChangeTheCount() throws Exception {
		logInMario();
		final TextView like = (TextView) box(Screens.launch(new Intent(app, MainActivity_.class)), "1001").findViewById(R.id.likeButton);
		like.performClick();
		assertTrue(Screens.waitUntil(() -> like.getText().toString().equals("3"), 10000));
		like.performClick();
		assertTrue(Screens.waitUntil(() -> like.getText().toString().equals("2"), 10000));
	}

	@Test
	public void shareConfirmedPostsToFacebook() throws Exception {
		logInMario();
		StandIn.accessToken = "fb-token-mario";
		StandIn.graph.put("me/feed", new JSONObject("{\"id\":\"post-1\"}"));
		Activity main = Screens.launch(new Intent(app, MainActivity_.class));
		new LoginButton(main, null).performClick();
		box(main, "1001").findViewById(R.id.shareButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.waitUntil(() -> app.getString(R.string.facebook_post_ok).equals(ShadowToast.getTextOfLatestToast()), 10000));
		// posts holds what the StandIn received; only the first post is checked.
		assertEquals(Utils.getLinkProduct("1001", app), StandIn.posts.get(0).getString("link"));
		// The post's picture is the product's image.
		HttpURLConnection picture = (HttpURLConnection) new URL(StandIn.posts.get(0).getString("picture")).openConnection();
		assertEquals(200, picture.getResponseCode());
		assertTrue(picture.getContentType().startsWith("image/"));
	}

	@Test
	public void bookmarkAsGuestResumesAfterLogIn() throws Exception {
		Activity main = Screens.launch(new Intent(app, MainActivity_.class));
		box(main, "1001").findViewById(R.id.bookmarkButton).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(18, started.requestCode);
		logInMario();
		shadowOf(main).receiveResult(started.intent, 10, null);
		final Bookmark b = new Bookmark("1001", "1001");
		assertTrue(Screens.waitUntil(() -> FUtils.getUserLogged(app).getBookmarks().contains(b), 10000));
	}

	@Test
	public void bookmarkAndVisitAsGuestResumeAfterALogInWithoutListsYet() throws Exception {
		Activity main = Screens.launch(new Intent(app, MainActivity_.class));
		PoiFunctionsBox box = box(main, "1001");
		box.findViewById(R.id.bookmarkButton).performClick();
		logInWithoutLists();
		// The pending request is taken straight from the main screen's queue; its code is not
		// checked here.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 10, null);
		assertTrue(Screens.waitUntil(() -> FUtils.getUserLogged(app).getBookmarks() != null
				&& FUtils.getUserLogged(app).getBookmarks().contains(new Bookmark("1001", "1001")), 10000));
		// Logged out between the two, so the visit tap goes through log-in again as a guest.
		FUtils.logoutUser(app);
		box.findViewById(R.id.visitPlaceButton).performClick();
		logInWithoutLists();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 10, null);
		assertTrue(Screens.waitUntil(() -> FUtils.getUserLogged(app).getVisitedPlaces() != null
				&& FUtils.getUserLogged(app).getVisitedPlaces().contains(new VisitedPlace("1001", "1001")), 10000));
	}

	/** Hans logged in before his bookmarks and visited places are loaded: both lists are null. */
	private void logInWithoutLists() throws Exception {
		User user = new UserService(app, new RestClient_()).login("hans.mueller@example.com", "hans789");
		// Nulls are set on the returned user before it is stored, whatever the server sent.
		user.setBookmarks(null);
		user.setVisitedPlaces(null);
		FUtils.setLoggedUser(user, app);
	}
}
