/*
 * Robolectric tests drive the deal-posting wizard and the product screens around it against
 * StandInServer. Each screen is started from the intent the previous one started, and results are
 * handed back by hand. Before every test, setUp resets the server, gives the application two
 * categories and logs a user in, so every test begins signed in. Helpers find views by type or by
 * text, tap list rows by the text they show, write a small JPEG and fetch raw server responses.
 * The field toShops keeps the intent that places() started, so a later returns() can deliver the
 * chosen place back to step 1.
 */
package it.ixvatro.ciaotrip.android.activities;

import static it.ixvatro.ciaotrip.android.Screens.launch;
import static it.ixvatro.ciaotrip.android.Screens.nextStarted;
import static it.ixvatro.ciaotrip.android.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import it.ixvatro.android.utils.AtLabApplication;
import it.ixvatro.android.utils.FUtils;
import it.ixvatro.android.utils.StorageUtils;
import it.ixvatro.ciaotrip.android.activities.wizard.deal.WizardAddDealStep1Activity;
import it.ixvatro.ciaotrip.android.activities.wizard.deal.WizardAddDealStep2Activity;
import it.ixvatro.ciaotrip.android.activities.wizard.deal.WizardAddDealStep3Activity;
import it.ixvatro.ciaotrip.android.model.Category;
import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.ProductLoaderDelegate;
import it.ixvatro.ciaotrip.android.model.ProductUploaderDAO;
import it.ixvatro.ciaotrip.android.model.ProductsSearchByIdLoader;
import it.ixvatro.ciaotrip.android.model.Shop;
import it.ixvatro.ciaotrip.android.model.TempDeal;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.RestClient_;
import it.jalmenia.atlab.androidappmobile.service.comments.CommentsService;
import it.jalmenia.atlab.androidappmobile.service.user.UserService;

import com.facebook.Session;
import com.facebook.StandIn;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DealTest {

	/**
	 * The first page, of up to 50, of the products created by mario. Tests read it raw to check
	 * what the server holds after an upload or a delete.
	 */
	private static final String MINE = "/atlab-rest/v1/public/products?companyId=1&createdby=mario&page=0&pageSize=50";
	private AtLabApplication app;
	/**
	 * Set by places() and read by returns() in the same test. receiveResult must get this exact
	 * request so that step 1 accepts the chosen place as the answer to it.
	 */
	private Intent toShops;

	@Before
	public void setUp() throws Exception {
		// The server is started and then reset, so each test sees its initial data whatever
		// earlier tests changed.
		StandInServer.start();
		StandInServer.reset();
		app = (AtLabApplication) RuntimeEnvironment.getApplication();
		// as after the splash and the login
		app.setCategories(Arrays.asList(new Category("10", "punti di interesse", "Punti di interesse", "", "/punti-di-interesse", "/img/category/10.png", ""),
				new Category("12", "servizi", "Servizi", "", "/servizi", "/img/category/12.png", "")));
		// The login runs at once through UserService against the server. The stored user is what
		// the screens and the ProductUploaderDAO later read through FUtils.
		FUtils.setLoggedUser(new UserService(app, new RestClient_()).login("mario.rossi@example.com", "mario123"), app);
	}

	/** Others find the server and Facebook as they were. */
	@After
	public void tearDown() {
		StandInServer.reset();
		StandIn.reset();
	}

	@Test
	public void postDealFromMainMenu() throws Exception {
		// setup() takes the activity through create, start and resume, so its options menu exists
		// before clickMenuItem.
		Activity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.action_post_deal);
		Activity step1 = launch(nextStarted(2000));

		// step 1: no place yet, Next refused
		shadowOf(step1).clickMenuItem(R.id.action_next);
		// With no place chosen, Next only shows the toast. The null next-started activity proves
		// that no step 2 was queued.
		assertTrue(ShadowToast.showedToast(step1.getString(R.string.error_no_place_selected)));
		assertNull(shadowOf(app).getNextStartedActivity());
		ShopsListNearestActivity shops = places(step1);
		click(shops.getListView(), "Trattoria Le Zie");
		// Waits for the place list to finish, then gives its result code and data to step 1 as the
		// answer to toShops.
		returns(shops, toShops, step1);
		assertEquals("Trattoria Le Zie", text(step1, R.id.tv_poi_name));

		// step 2: title (the place's name at first), description, category
		shadowOf(step1).clickMenuItem(R.id.action_next);
		// Step 2 is built through a controller rather than launched, so the test can drive its
		// lifecycle below.
		ActivityController<WizardAddDealStep2Activity> step2 = Robolectric.buildActivity(WizardAddDealStep2Activity.class, nextStarted(2000)).setup();
		assertEquals("Trattoria Le Zie", text(step2.get(), R.id.et_title));
		((TextView) step2.get().findViewById(R.id.et_title)).setText("Orecchiette del giorno");
		((TextView) step2.get().findViewById(R.id.et_description)).setText("Fatte a mano");
		// A full pause/stop/restart cycle must not put the place name back into the title that was
		// typed.
		step2.pause().stop().restart().start().resume(); // the typed title stays
		shadowOf(step2.get()).clickMenuItem(R.id.action_next);
		// Without a category, Next is refused again with a toast and nothing is started.
		assertTrue(ShadowToast.showedToast(app.getString(R.string.error_no_category_selected)));
		assertNull(shadowOf(app).getNextStartedActivity());
		// "Servizi" is the second of the two categories given to the application in setUp.
		click((AbsListView) step2.get().findViewById(R.id.gridViewCategories), "Servizi");
		shadowOf(step2.get()).clickMenuItem(R.id.action_next);

		// step 3: a gallery item with no file is refused, then a photo from the camera
		ActivityController<WizardAddDealStep3Activity> step3Screen = Robolectric.buildActivity(WizardAddDealStep3Activity.class, nextStarted(2000)).setup();
		Activity step3 = step3Screen.get();
		ProviderInfo media = new ProviderInfo();
		media.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(MediaScanner.class).create(media);
		byText(step3, app.getString(R.string.menu_user_picture_choose)).performClick();
		// Answers the picker step 3 started, as if the user had chosen a gallery item. The request
		// must be the intent step 3 itself started.
		shadowOf(step3).receiveResult(nextStarted(2000), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/99")));
		assertTrue(ShadowToast.showedToast(app.getString(R.string.message_file_not_found_exception)));
		assertNull(shadowOf(app).getNextStartedActivity());
		// The camera feature and a resolver entry for ACTION_IMAGE_CAPTURE give the "take picture"
		// option an activity to start.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "Camera";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		byText(step3, app.getString(R.string.menu_user_picture_take)).performClick();
		Intent toCamera = nextStarted(2000);
		// Writes a real JPEG at the path step 3 passed in EXTRA_OUTPUT, as a camera would.
		photo(((Uri) toCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// the system ends the app while the camera is in front, then brings step 3 back
		Bundle state = new Bundle();
		// The instance state is saved before destroy, and the application's temp deal is cleared.
		// The rebuilt step 3 therefore has only the bundle to recover the deal and the photo path
		// from.
		step3Screen.pause().stop().saveInstanceState(state).destroy();
		app.setTempDeal(null);
		step3 = Robolectric.buildActivity(WizardAddDealStep3Activity.class, step3.getIntent()).setup(state).get();
		// The capture result arrives with no data intent, so the photo can only be found at the
		// output path kept in the saved state.
		shadowOf(step3).callOnActivityResult(5, Activity.RESULT_OK, null);

		// step 4: review, a Facebook page, save; the upload reaches the server
		StandIn.accessToken = "fb-token-mario";
		StandIn.graph.put("me/accounts", new JSONObject("{\"data\":[{\"id\":\"77\",\"name\":\"Le Zie\",\"access_token\":\"t77\"}]}"));
		Session.setActiveSession(new Session(app));
		Session.getActiveSession().openForRead(new Session.OpenRequest(step3));
		Activity step4 = launch(nextStarted(2000));
		assertEquals("Orecchiette del giorno", text(step4, R.id.tv_title));
		assertEquals("Trattoria Le Zie", text(step4, R.id.tv_poi_name));
		assertEquals("Servizi", text(step4, R.id.tv_category));
		step4.findViewById(R.id.tv_facebook_page).performClick();
		Intent toPages = nextStarted(2000);
		ActionBarListActivity pages = (ActionBarListActivity) launch(toPages);
		// The page list loads in the background; its adapter stays null until the answer arrives.
		assertTrue(waitUntil(() -> pages.getListAdapter() != null, 10000));
		click(pages.getListView(), "Le Zie");
		returns(pages, toPages, step4);
		assertEquals("Le Zie", text(step4, R.id.tv_facebook_page));
		shadowOf(step4).clickMenuItem(R.id.action_save);
		// Saving uploads the deal and finishes step 4; the latest toast must be the success
		// message.
		assertTrue(waitUntil(() -> step4.isFinishing(), 10000));
		assertEquals(app.getString(R.string.poi_add_ok), ShadowToast.getTextOfLatestToast());
		String mine = get(MINE);
		// The listing must hold the new title, stored with the id of the chosen place.
		assertTrue(mine, mine.contains("\"title\":\"Orecchiette del giorno\"") && mine.contains("\"shop\":\"3002\""));

		// The posted deal is commented, counted and listed as any product.
		JSONArray items = new JSONObject(mine).getJSONArray("items");
		// Takes the first value of idArticle from the properties of the item titled as the posted
		// deal. Comments are kept under this article id, not under the product id.
		String article = null;
		for (int i = 0; i < items.length(); i++)
			if (items.getJSONObject(i).getString("title").equals("Orecchiette del giorno"))
				article = items.getJSONObject(i).getJSONObject("properties").getJSONObject("idArticle").getJSONArray("values").getString(0);
		CommentsService comments = new CommentsService(app, new RestClient_());
		comments.writeComment(article, "Buonissime");
		assertEquals(1, comments.countComments(article));
		assertEquals("Buonissime", comments.getComments(article).get(0).getText());
	}

	@Test
	public void facebookPagePickerReportsAFailedPagesRequest() throws Exception {
		// signed in to Facebook, but the request for the user's pages fails (no answer for me/accounts)
		StandIn.accessToken = "fb-token-mario";
		// The session opens with the token but with no request activity. No graph answer is set
		// for me/accounts, so the page request fails.
		Session.setActiveSession(new Session(app));
		Session.getActiveSession().openForRead(new Session.OpenRequest(null));
		ActionBarListActivity pages = (ActionBarListActivity) launch(new Intent(app, SelectFacebookPageActivity.class));
		assertTrue(waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
		// After the failure toast the picker never got an adapter.
		assertNull(pages.getListAdapter());
	}

	@Test
	public void placeWithProductSkipsToPhotoForItsArticle() throws Exception {
		Activity step1 = launch(new Intent(app, WizardAddDealStep1Activity.class));
		ShopsListNearestActivity shops = places(step1);
		// This place already has a product on the server. Next therefore skips step 2, goes
		// straight to step 3, and the temp deal carries that product's article id 1301.
		click(shops.getListView(), "Caffè Alvino");
		returns(shops, toShops, step1);
		shadowOf(step1).clickMenuItem(R.id.action_next);
		assertEquals(WizardAddDealStep3Activity.class.getName(), nextStarted(2000).getComponent().getClassName());
		assertEquals("1301", app.getTempDeal().getIdArticle());
	}

	@Test
	public void addShopFromPlaceList() throws Exception {
		Activity step1 = launch(new Intent(app, WizardAddDealStep1Activity.class));
		ShopsListNearestActivity shops = places(step1);
		// Typing a name adds a row offering to add a place by that name. Its text is
		// add_custom_poi_title formatted with the query, which is the text click() looks for.
		find(shops.getWindow().getDecorView(), SearchView.class).setQuery("Bar del Porto", false);
		click(shops.getListView(), app.getString(R.string.add_custom_poi_title, "Bar del Porto"));
		Intent toAddShop = nextStarted(2000);
		AddShopActivity addShop = (AddShopActivity) launch(toAddShop);
		// The new shop's name is filled in from the search query.
		assertEquals("Bar del Porto", addShop.et_shop_name.getText().toString());

		// the place goes where the map's centre is
		GoogleMap map = ((SupportMapFragment) addShop.getSupportFragmentManager().findFragmentById(R.id.gmap)).getMap();
		// Centres the map on 40.36, 18.18 at zoom 16. The saved shop takes the map's centre, which
		// is why the latitude reads "40.36" below.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.36, 18.18), 16));
		shadowOf(addShop).clickMenuItem(R.id.action_save);
		returns(addShop, toAddShop, shops);
		// The created shop comes back in the "PoiSelected" extra. The search by name proves it
		// already exists on the server with that id.
		Shop created = (Shop) shadowOf(addShop).getResultIntent().getSerializableExtra("PoiSelected");
		assertEquals("40.36", created.getLat());
		assertTrue(get("/atlab-rest/v1/public/shops/search_by_name?companyId=1&name=Bar+del+Porto").contains("\"id\":\"" + created.getId() + "\""));
		// The place list passes the new shop on to step 1 as its own result.
		returns(shops, toShops, step1);
		assertEquals("Bar del Porto", text(step1, R.id.tv_poi_name));
	}

	@Test
	public void storedUploadSentAtNextStart() throws Exception {
		// Builds by hand a deal as the wizard leaves it. The image is a real JPEG in the cache
		// directory, referenced by its file URI.
		TempDeal deal = new TempDeal();
		deal.setPoi(new Shop("3003", "Libreria Liberrima", "", "40.3510", "18.1692", "", "", "", "", "", "", "", "", "", "", "", ""));
		deal.setCategory(app.getCategories().get(0));
		deal.setTitle("Libri antichi");
		deal.setDescription("In vetrina");
		File file = new File(app.getCacheDir(), "deal.jpg");
		photo(file.getPath());
		deal.setImagePath(Uri.fromFile(file).toString());
		// stored, then the app was closed before the upload ran
		app.getConnectionsController().addDataController(new ProductUploaderDAO(deal, FUtils.getUserLogged(app), app));

		// Starting the application sends the queued upload. The listing shows the title once it
		// has reached the server.
		app.initApplication();
		assertTrue(waitUntil(() -> get(MINE).contains("Libri antichi"), 10000));
		// The connection queue kept in the file connections.controll must read back as an empty
		// map once the upload is sent.
		assertTrue(waitUntil(() -> ((Map<?, ?>) StorageUtils.getObjectFromFile("connections.controll", app)).isEmpty(), 2000));
	}

	@Test
	public void deleteOwnProduct() throws Exception {
		Activity details = details("1001");
		// Runs the action bar's delete item as a tap would, then confirms the dialog with its
		// positive button.
		menu(details).performIdentifierAction(R.id.action_delete, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(waitUntil(() -> details.isFinishing(), 2000));
		// The product must leave mario's listing as well as its detail screen.
		assertTrue(waitUntil(() -> !get(MINE).contains("\"id\":\"1001\""), 10000));
	}

	@Test
	public void reportAbuse() throws Exception {
		Activity details = details("1001");
		menu(details).performIdentifierAction(R.id.action_report, 0);
		Activity abuses = launch(nextStarted(2000));
		// Picking this reason leads on to the screen where the user writes a message.
		click(((ReportAbuseActivity) abuses).getListView(), "Contenuto offensivo");
		Intent toMessage = nextStarted(2000);
		ActivityController<ReportOtherAbuseActivity> screen = Robolectric.buildActivity(ReportOtherAbuseActivity.class, toMessage).setup();

		// the message must be long enough
		screen.get().et_message.setText("Brutta");
		assertFalse(screen.get().menu_activity.findItem(R.id.action_send_abuse).isEnabled());
		screen.get().et_message.setText("Foto offensiva");
		assertTrue(screen.get().menu_activity.findItem(R.id.action_send_abuse).isEnabled());
		// the device is turned: the typed message stays and can be sent
		ReportOtherAbuseActivity message = screen.recreate().get();
		assertEquals("Foto offensiva", message.et_message.getText().toString());
		assertTrue(message.menu_activity.findItem(R.id.action_send_abuse).isEnabled());
		shadowOf(message).clickMenuItem(R.id.action_send_abuse);
		assertTrue(waitUntil(() -> !StandInServer.recorded("reports").isEmpty(), 10000));
		// The server records the exact report body. The reporter is the user logged in by setUp,
		// and the object is product 1001.
		assertEquals("{\"objectId\":\"1001\",\"abuseType\":\"offensive\",\"objectType\":\"Product\",\"text\":\"Foto offensiva\",\"reporter\":\"mario\"}",
				StandInServer.recorded("reports").get(0).toString());
		// Once the message screen finishes, its result goes to the reason list, which then
		// finishes too.
		returns(message, toMessage, abuses);
		assertTrue(abuses.isFinishing());
	}

	/** Step 1's place field opens the nearest places; waits for them. */
	private ShopsListNearestActivity places(Activity step1) throws Exception {
		// The place field starts the list of nearest places. The intent is kept in toShops so
		// returns() can answer it later.
		step1.findViewById(R.id.tv_poi_name).performClick();
		toShops = nextStarted(2000);
		ShopsListNearestActivity shops = (ShopsListNearestActivity) launch(toShops);
		assertTrue(waitUntil(() -> shops.getListAdapter() != null, 10000));
		return shops;
	}

	/** The detail screen of a product, opened as the list opens it. */
	private Activity details(String id) throws Exception {
		// Loads the product through the same loader and DAO the app uses. The delegate ignores the
		// error, so a failed load leaves found empty and the wait below fails after 10 s.
		List<Product> found = new ArrayList<Product>();
		ProductsSearchByIdLoader loader = new ProductsSearchByIdLoader(app);
		loader.setProductId(id);
		loader.getProductDAO().setDelegate((ProductLoaderDelegate) (products, error) -> found.addAll(products));
		loader.loadProducts();
		assertTrue(waitUntil(() -> !found.isEmpty(), 10000));
		// The detail screen gets the loaded Product in the "Product" extra, as the list passes it.
		return launch(new Intent(app, ProductDetailsActivity_.class).putExtra("Product", found.get(0)));
	}

	/** The options menu as shown in the action bar. */
	private static Menu menu(Activity activity) {
		// Searches depth-first for the first ActionMenuView in the window; its menu holds the
		// items shown in the action bar.
		return find(activity.getWindow().getDecorView(), ActionMenuView.class).getMenu();
	}

	/** The media scanner the system asks when a file is handed to the camera: the file stays as it is. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers every call with the file URI of the given path under EXTRA_STREAM, so the file
		 * keeps its own location.
		 */
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}
		public boolean onCreate() { return true; }
		/**
		 * A cursor with the requested columns and no rows: every media lookup finds nothing.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return new MatrixCursor(projection); }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private static void photo(String path) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		// An 80x60 bitmap compressed as JPEG at quality 90 over whatever the path held. It is just
		// big enough to be a readable image.
		Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	private static String get(String path) throws Exception {
		InputStream in = new URL(StandInServer.HOST + path).openStream();
		// The delimiter \A matches only at the start of input, so next() returns the whole body as
		// one token. An empty body has no token, so next() throws NoSuchElementException.
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return body;
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// Pre-order, depth-first: the view itself is tested before its children. The first match
		// found is returned, and null if there is none.
		if (type.isInstance(view))
			return type.cast(view);
		// The ViewGroup test sits in the loop condition, so a plain View skips the loop and yields
		// null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	private static View byText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches every view whose text contains the given text, ignoring case;
		// the first match is taken. With no match, get(0) throws IndexOutOfBoundsException.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the row that shows the given text. */
	private static void click(AbsListView list, String row) {
		ArrayList<View> found = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row view is built fresh from the adapter, so rows scrolled off screen are
			// searched too.
			list.getAdapter().getView(i, null, list).findViewsWithText(found, row, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				// The first matching row is clicked, with its position also passed as the id. The
				// view passed is null.
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("No row " + row);
	}

	/** Waits for the started activity to finish and hands its result to the one that started it. */
	private static void returns(Activity started, Intent request, Activity starter) throws Exception {
		// Fails after 10 s if the started activity never finishes. Otherwise step 386 delivers its
		// recorded result code and data as the answer to request.
		assertTrue(waitUntil(() -> started.isFinishing(), 10000));
		shadowOf(starter).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}
}
