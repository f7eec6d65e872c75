package it.ixvatro.ciaotrip.android.activities;

import static it.ixvatro.ciaotrip.android.Screens.launch;
import static it.ixvatro.ciaotrip.android.Screens.nextStarted;
import static it.ixvatro.ciaotrip.android.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import it.ixvatro.android.utils.AtLabApplication;
import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.activities.wizard.deal.WizardAddDealStep1Activity;
import it.ixvatro.ciaotrip.android.model.Category;
import it.ixvatro.ciaotrip.android.model.Shop;
import it.ixvatro.ciaotrip.android.model.User;
import it.jalmenia.atlab.androidappmobile.gal.R;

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
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DealTest {

	private AtLabApplication app;

	@Before
	public void setUp() {
		long t = System.currentTimeMillis();
		StandInServer.start();
		System.out.println("TIMING server " + (System.currentTimeMillis() - t));
		StandInServer.reset();
		app = (AtLabApplication) RuntimeEnvironment.getApplication();
		// as after the splash and the login
		app.setCategories(Arrays.asList(new Category("10", "punti di interesse", "Punti di interesse", "", "/punti-di-interesse", "/img/category/10.png", ""),
				new Category("12", "servizi", "Servizi", "", "/servizi", "/img/category/12.png", "")));
		User mario = new User("mario", "Mario Rossi", "mario.rossi@example.com", "", null);
		mario.setBasicAuthEmail(java.util.Base64.getEncoder().encodeToString("mario.rossi@example.com:mario123".getBytes()));
		FUtils.setLoggedUser(mario, app);
	}

	@Test
	public void postDealFromMainMenu() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.action_post_deal);
		Activity step1 = launch(nextStarted(2000));

		// step 1: no place yet, Next refused
		shadowOf(step1).clickMenuItem(R.id.action_next);
		assertTrue(ShadowToast.showedToast(step1.getString(R.string.error_no_place_selected)));
		assertNull(shadowOf(app).getNextStartedActivity());
		step1.findViewById(R.id.tv_poi_name).performClick();
		Intent toShops = nextStarted(2000);
		final ShopsListNearestActivity shops = (ShopsListNearestActivity) launch(toShops);
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shops.getListAdapter() != null;
			}
		}, 10000));
		click(shops.getListView(), "Trattoria Le Zie");
		returns(shops, toShops, step1);
		assertEquals("Trattoria Le Zie", text(step1, R.id.tv_poi_name));

		// step 2: title (the place's name at first), description, category
		shadowOf(step1).clickMenuItem(R.id.action_next);
		Activity step2 = launch(nextStarted(2000));
		assertEquals("Trattoria Le Zie", text(step2, R.id.et_title));
		((TextView) step2.findViewById(R.id.et_title)).setText("Orecchiette del giorno");
		((TextView) step2.findViewById(R.id.et_description)).setText("Fatte a mano");
		shadowOf(step2).clickMenuItem(R.id.action_next);
		assertTrue(ShadowToast.showedToast(step2.getString(R.string.error_no_category_selected)));
		assertNull(shadowOf(app).getNextStartedActivity());
		click((AbsListView) step2.findViewById(R.id.gridViewCategories), "Servizi");
		shadowOf(step2).clickMenuItem(R.id.action_next);

		// step 3: a photo from the camera
		Activity step3 = launch(nextStarted(2000));
		ProviderInfo media = new ProviderInfo();
		media.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(MediaScanner.class).create(media);
		shadowOf(step3.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "Camera";
		shadowOf(step3.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		byText(step3, step3.getString(R.string.menu_user_picture_take)).performClick();
		Intent toCamera = nextStarted(2000);
		Uri photo = toCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(photo.getPath());
		Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(step3).receiveResult(toCamera, Activity.RESULT_OK, null);

		// step 4: review and save; the upload reaches the server
		final Activity step4 = launch(nextStarted(2000));
		assertEquals("Orecchiette del giorno", text(step4, R.id.tv_title));
		assertEquals("Trattoria Le Zie", text(step4, R.id.tv_poi_name));
		assertEquals("Servizi", text(step4, R.id.tv_category));
		shadowOf(step4).clickMenuItem(R.id.action_save);
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return step4.isFinishing();
			}
		}, 10000));
		assertEquals(step4.getString(R.string.poi_add_ok), ShadowToast.getTextOfLatestToast());
		String created = get("/atlab-rest/v1/public/products?companyId=1&createdby=mario&page=0&pageSize=50");
		assertTrue(created, created.contains("\"title\":\"Orecchiette del giorno\"") && created.contains("\"shop\":\"3002\""));
	}

	@Test
	public void addShopFromPlaceList() throws Exception {
		Activity step1 = launch(new Intent(app, WizardAddDealStep1Activity.class));
		step1.findViewById(R.id.tv_poi_name).performClick();
		Intent toShops = nextStarted(2000);
		ShopsListNearestActivity shops = (ShopsListNearestActivity) launch(toShops);
		find(shops.getWindow().getDecorView(), SearchView.class).setQuery("Bar del Porto", false);
		click(shops.getListView(), shops.getString(R.string.add_custom_poi_title, "Bar del Porto"));
		Intent toAddShop = nextStarted(2000);
		AddShopActivity addShop = (AddShopActivity) launch(toAddShop);
		assertEquals("Bar del Porto", addShop.et_shop_name.getText().toString());

		// the place goes where the map's centre is
		GoogleMap map = ((SupportMapFragment) addShop.getSupportFragmentManager().findFragmentById(R.id.gmap)).getMap();
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.36, 18.18), 16));
		shadowOf(addShop).clickMenuItem(R.id.action_save);
		returns(addShop, toAddShop, shops);
		Shop created = (Shop) shadowOf(addShop).getResultIntent().getSerializableExtra("PoiSelected");
		assertEquals("40.36", created.getLat());
		assertTrue(get("/atlab-rest/v1/public/shops/search_by_name?companyId=1&name=Bar+del+Porto").contains("\"id\":\"" + created.getId() + "\""));
		returns(shops, toShops, step1);
		assertEquals("Bar del Porto", text(step1, R.id.tv_poi_name));
	}

	/** The media scanner the system asks when a file is handed to the camera: the file stays as it is. */
	public static class MediaScanner extends ContentProvider {
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private static String get(String path) throws Exception {
		InputStream in = new URL(StandInServer.HOST + path).openStream();
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return body;
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	private static View byText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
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
			list.getAdapter().getView(i, null, list).findViewsWithText(found, row, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("No row " + row);
	}

	/** Waits for the started activity to finish and hands its result to the one that started it. */
	private static void returns(final Activity started, Intent request, Activity starter) throws Exception {
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return started.isFinishing();
			}
		}, 10000));
		shadowOf(starter).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}
}
