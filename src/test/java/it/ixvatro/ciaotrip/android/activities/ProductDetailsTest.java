/*
 * Robolectric tests open product 1001's detail screen from the main list, as a user would. They
 * check the map overlays, directions, the copy link and stepping through related products, and
 * they follow the screens the detail starts: the image gallery and the selected-image pager,
 * comments behind a login, and the list of likers. setUp resets StandInServer and places the
 * device, and tearDown stops the server. Tests that stop the server mid-way rely on that. runFor
 * advances the main looper's clock, so that delayed work and animations complete before the next
 * assertion. count tallies overlays on an osmdroid MapView.
 */
package it.ixvatro.ciaotrip.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.Constants;

import it.ixvatro.ciaotrip.android.Screens;
import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.User;
import it.jalmenia.atlab.androidappmobile.activities.PoiIMageGalleryActivity_;
import it.jalmenia.atlab.androidappmobile.activities.PoiImageSelectedActivity_;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.overlays.FolderOverlay;
import org.osmdroid.bonuspack.overlays.Polyline;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * The product detail screen as the main list opens it, and the screens it leads to: image
 * gallery, comments, who liked.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {

	/**
	 * The application Robolectric sets up for the running test, used for system services, strings
	 * and the package's launch intent.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StandInServer.start();
		StandInServer.reset();
		Screens.placeDevice();
	}

	@After
	public void tearDown() {
		// Stops the server after every test, so the next setUp begins from a freshly started one.
		StandInServer.stop();
	}

	/** Main screen, then a tap on the list row of the given product: the detail screen's intent. */
	private Intent detailFromList(final String id) throws Exception {
		// The package's launch activity starts the next screen within 10 s. On that screen,
		// openFromList taps the row for id and returns the intent it started.
		Screens.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		return Screens.openFromList(Screens.launch(Screens.nextStarted(10000)), id);
	}

	private static void runFor(long millis) {
		// idleFor moves the paused main looper's clock forward by millis, running every task that
		// falls due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static <T extends Overlay> int count(MapView map, Class<T> kind) {
		int n = 0;
		for (Overlay overlay : map.getOverlays())
			n += kind == FolderOverlay.class && overlay instanceof FolderOverlay ? ((FolderOverlay) overlay).getItems().size()
					: kind.isInstance(overlay) ? 1 : 0;
		return n;
	}

	@Test
	public void detailShowsTheProductItsCarnetsAndItsRouteOnBothMaps() throws Exception {
		final ProductDetailsActivity detail = (ProductDetailsActivity) Screens.launch(detailFromList("1001"));
		final MapView small = (MapView) detail.findViewById(R.id.mapMinimized);
		assertTrue(Screens.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Two booking rows and one route line show that the related products and the road
				// have loaded.
				return detail.bookingList.getChildCount() == 2 && count(small, Polyline.class) == 1;
			}
		}, 10000));
		List<String> texts = Screens.visibleTexts(detail.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Basilica of the Holy Cross", "mario",
				"Masterpiece of Lecce baroque.", "Costruita tra il 1549 e il 1695.", "Visita guidata Santa Croce", "Carnet musei settimanale")));
		// The POI and its two related products, and the road through the related ones.
		assertEquals(3, count(small, FolderOverlay.class));
		// The page starts under the action bar, which fades over it.
		int[] at = new int[2];
		detail.mainContainer.getLocationInWindow(at);
		// A y of 0 in the window means the content starts at the very top, under the action bar.
		assertEquals(0, at[1]);

		final MapView full = (MapView) detail.findViewById(R.id.mapMaximized);
		// The maximized map loads its own overlays; the wait is for its route line.
		detail.findViewById(R.id.maximizeMapButton).performClick();
		assertTrue(Screens.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count(full, Polyline.class) == 1;
			}
		}, 10000));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.mapContainerMaximized).getVisibility());
		assertEquals(3, count(full, FolderOverlay.class));
		// Back first closes the maximized map (GONE after the 500 ms run), while the activity
		// stays open.
		detail.onBackPressed();
		runFor(500);
		assertEquals(View.GONE, detail.findViewById(R.id.mapContainerMaximized).getVisibility());
		assertFalse(detail.isFinishing());
	}

	@Test
	public void directionsCopyLinkAndNextRelatedProduct() throws Exception {
		final ProductDetailsActivity detail = (ProductDetailsActivity) Screens.launch(detailFromList("1001"));
		detail.findViewById(R.id.poiDetailDistance).performClick();
		Intent directions = Screens.nextStarted(1000);
		// The directions URL carries the POI's latitude, longitude and name, and is aimed at the
		// Google Maps package.
		assertEquals("http://maps.google.com/maps?&daddr=40.3540,18.1741 (Basilica of the Holy Cross)", directions.getDataString());
		assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());

		// The menu is built by hand and filled by onCreateOptionsMenu, so the copy-link item can
		// run without an action bar.
		MenuBuilder menu = new MenuBuilder(detail);
		detail.onCreateOptionsMenu(menu);
		menu.performIdentifierAction(R.id.action_copy_url, 0);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/1001"));

		// Related products 1002 and 1100: the arrow steps to the second, then wraps to the first.
		for (int i = 0; i < 2; i++) {
			detail.findViewById(R.id.poiDetailNext).performClick();
			// Each tap starts a transition, and the 1000 ms run lets it play before the next tap.
			runFor(1000);
			Screens.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return detail.mainContainer.getAnimation() != null;
				}
			}, 5000);
		}
		assertTrue(Screens.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "anna".equals(detail.tv_product_created_by.getText().toString());
			}
		}, 5000));
		assertEquals("Sant'Oronzo Square", detail.getTitle().toString());
		// The creator's photo follows the product shown.
		assertTrue((String) detail.iv_product_created_by.getTag(Constants.TAG_URL), ((String) detail.iv_product_created_by.getTag(Constants.TAG_URL)).contains("/anna/"));
		assertEquals(View.GONE, detail.bookingContainer.getVisibility());

		// With no network the next product can't load: the one shown comes back with the error.
		StandInServer.stop();
		detail.findViewById(R.id.poiDetailNext).performClick();
		runFor(1000);
		assertTrue(Screens.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null && detail.mainContainer.getVisibility() == View.VISIBLE;
			}
		}, 5000));
		assertEquals("Sant'Oronzo Square", detail.getTitle().toString());
	}

	@Test
	public void galleryGridOpensTheImageThatFlipsToItsDescription() throws Exception {
		ProductDetailsActivity detail = (ProductDetailsActivity) Screens.launch(detailFromList("1001"));
		detail.findViewById(R.id.iv_product).performClick();
		Intent galleryIntent = Screens.nextStarted(1000);
		assertEquals(PoiIMageGalleryActivity_.class.getName(), galleryIntent.getComponent().getClassName());
		Activity gallery = Screens.launch(galleryIntent);
		GridView grid = (GridView) gallery.findViewById(R.id.gridView);
		// Two photos of the POI, one of a user.
		assertEquals(3, grid.getAdapter().getCount());
		// Taps grid position 1, the second of the three images.
		grid.performItemClick(null, 1, 0);

		Intent selectedIntent = Screens.nextStarted(1000);
		assertEquals(PoiImageSelectedActivity_.class.getName(), selectedIntent.getComponent().getClassName());
		Activity selected = Screens.launch(selectedIntent);
		// The pager holds the main image first, then the gallery.
		final ViewPager pager = (ViewPager) selected.findViewById(R.id.viewPager);
		// Page 0 is the main image and the gallery follows it, so grid position 1 lands on page 2.
		assertEquals(2, pager.getCurrentItem());
		// The tapped image and its neighbours show.
		for (int page = 1; page <= 3; page++) {
			// instantiateItem returns the fragment for each page from 1 to 3: the tapped image and
			// its two neighbours. Each must get a drawable within 5 s.
			final Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, page);
			assertTrue(Screens.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return ((ImageView) shown.getView().findViewById(R.id.fragmentImagePicture)).getDrawable() != null;
				}
			}, 5000));
		}

		shadowOf(selected).clickMenuItem(R.id.action_flip);
		runFor(1000);
		TextView description = (TextView) selected.findViewById(R.id.Descrizione);
		assertTrue(description.isShown());
		// Back first pops the description; the activity stays open.
		selected.onBackPressed();
		runFor(1000);
		assertEquals(null, selected.findViewById(R.id.Descrizione));
		assertFalse(selected.isFinishing());

		// Flipped again, then swiped to another image: the description goes with its back stack
		// entry, so one back leaves the images.
		shadowOf(selected).clickMenuItem(R.id.action_flip);
		runFor(1000);
		// Swiping drops the flipped description and its back stack entry, so the next back
		// finishes the activity.
		pager.setCurrentItem(1);
		runFor(1000);
		assertEquals(null, selected.findViewById(R.id.Descrizione));
		selected.onBackPressed();
		assertTrue(selected.isFinishing());
	}

	@Test
	public void guestLogsInToCommentThenTheListAndTheCountShowTheNewComment() throws Exception {
		// Built through a controller so the test can pause and resume it at the end.
		ActivityController<ProductDetailsActivity_> controller = Robolectric.buildActivity(ProductDetailsActivity_.class, detailFromList("1001")).setup();
		final ProductDetailsActivity detail = controller.get();
		final TextView count = (TextView) detail.findViewById(R.id.commentButton);
		assertTrue(Screens.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "2".equals(count.getText().toString());
			}
		}, 10000));
		// A guest tapping the comment count is sent to the login screen first.
		count.performClick();
		Intent loginIntent = Screens.nextStarted(1000);
		final Activity login = Screens.launch(loginIntent);
		((EditText) login.findViewById(R.id.username)).setText("mario");
		((EditText) login.findViewById(R.id.password)).setText("mario123");
		login.findViewById(R.id.sign_in_button).performClick();
		assertTrue(Screens.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		}, 10000));
		// Delivers the login's finish to the detail with code 10 and no data, after which the
		// detail starts the comments screen.
		shadowOf(detail).receiveResult(loginIntent, 10, null);

		Intent commentsIntent = Screens.nextStarted(1000);
		assertEquals(CommentsActivity_.class.getName(), commentsIntent.getComponent().getClassName());
		final CommentsActivity comments = (CommentsActivity) Screens.launch(commentsIntent);
		final ListView list = comments.commentsListView;
		assertTrue(Screens.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		}, 10000));
		comments.commentsText.setText("Che meraviglia");
		comments.commentsSend.performClick();
		assertTrue(Screens.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 3;
			}
		}, 10000));
		assertTrue(Screens.visibleTexts(list).contains("Che meraviglia"));
		// An empty comment is refused by the server: the list stays as it is.
		comments.commentsSend.performClick();
		assertTrue(Screens.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return comments.commentsSend.getVisibility() == View.VISIBLE;
			}
		}, 10000));
		Screens.settle(500);
		assertEquals(3, list.getAdapter().getCount());
		// With no network the typed comment stays and the failure is shown.
		StandInServer.stop();
		comments.commentsText.setText("Da rivedere");
		comments.commentsSend.performClick();
		assertTrue(Screens.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return comments.commentsSend.getVisibility() == View.VISIBLE;
			}
		}, 10000));
		StandInServer.start();
		assertEquals("Da rivedere", comments.commentsText.getText().toString());
		assertEquals(app.getString(R.string.error_generic), ShadowToast.getTextOfLatestToast());

		// Pausing and resuming makes the detail refresh its count, which now includes the comment
		// added above.
		controller.pause().resume();
		assertTrue(Screens.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "3".equals(count.getText().toString());
			}
		}, 10000));
	}

	@Test
	public void likersOfTheProductAreListedAndOpenTheirProfile() throws Exception {
		ProductDetailsActivity detail = (ProductDetailsActivity) Screens.launch(detailFromList("1001"));
		detail.findViewById(R.id.likesCount).performClick();
		Intent likersIntent = Screens.nextStarted(1000);
		// The likers screen gets the product id in the "ProductId" extra.
		assertEquals("1001", likersIntent.getStringExtra("ProductId"));
		final UsersLikesProductListActivity likers = (UsersLikesProductListActivity) Screens.launch(likersIntent);
		assertTrue(Screens.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return likers.getListAdapter() != null && likers.getListAdapter().getCount() == 2;
			}
		}, 10000));
		assertEquals("anna", ((User) likers.getListAdapter().getItem(0)).getUsername());
		// Row 1, the second liker, opens that user's profile with their username in the extra.
		likers.getListView().performItemClick(null, 1, 0);
		Intent profile = Screens.nextStarted(1000);
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("hans", profile.getStringExtra("username"));
	}
}
