/*
 * Calls the ciaotrip loaders and DAOs directly against the backend server, which is reset before
 * each test. Every delegate callback stores its result and error in one shared slot, and await
 * polls that slot and clears it, so each call must be awaited before the next one starts. Product
 * loaders share one helper that sets the delegate, a page size of 3 and a fixed location. Shop,
 * like, user, notification, device and report calls are checked for results, refusals and records
 * kept by the server.
 */
package it.ixvatro.ciaotrip.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.location.Location;

import it.ixvatro.ciaotrip.android.Screens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** The ciaotrip DAOs and loaders against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DaoServerTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final Location here = new Location("test");
	/**
	 * Holds the latest delegate call as {result, error}. It is null between calls.
	 */
	private final AtomicReference<Object[]> got = new AtomicReference<Object[]>();
	/**
	 * Users are built once per test instance with a basic auth value and an email basic auth
	 * value.
	 */
	private final User mario = user("mario", "mario.rossi@example.com", "mario123");
	private final User anna = user("anna", "anna.bianchi@example.com", "anna456");

	@Before
	public void setUp() {
		StandInServer.start();
		StandInServer.reset();
		// Every location-based query is made from this fixed point, so distances and nearest-first
		// order follow from it.
		here.setLatitude(40.3527);
		here.setLongitude(18.1720);
	}

	private static User user(String name, String email, String password) {
		// The second and fourth constructor arguments are empty. The basic auth value is the
		// base64 of the name joined to a fixed suffix.
		User u = new User(name, "", email, "", b64(name + ":SHARED_SECRET_PLACEHOLDER"));
		// The email auth value is the base64 of email:password, so a wrong password gives a
		// different header.
		u.setBasicAuthEmail(b64(email + ":" + password));
		return u;
	}

	private static String b64(String s) {
		// getBytes uses the platform default charset.
		return Base64.getEncoder().encodeToString(s.getBytes());
	}

	/** Waits for the delegate call; returns {result, error message}. */
	private Object[] await() throws Exception {
		// The wait's outcome is not checked. If no call arrives within five seconds, getAndSet
		// returns null and the caller's index throws.
		Screens.waitUntil(() -> got.get() != null, 5000);
		return got.getAndSet(null);
	}

	@SuppressWarnings("unchecked")
	private List<Product> products(ProductServiceLoader loader) throws Exception {
		// Each call replaces the DAO's delegate, so reusing a loader still reports into the shared
		// slot.
		loader.getProductDAO().setDelegate((ProductLoaderDelegate) (p, e) -> got.set(new Object[] { p, e }));
		// With three rows per page, page 1 starts at the fourth product from the location.
		loader.setPageSize(3);
		loader.setCurrentLocation(here);
		loader.loadProducts();
		return (List<Product>) await()[0];
	}

	private List<String> ids(List<Product> l) {
		List<String> ids = new ArrayList<String>();
		for (Product p : l) ids.add(p.getId());
		return ids;
	}

	@Test
	public void productsNearByIdCategoryShopCreatorAndLiker() throws Exception {
		ProductsNearLoader near = new ProductsNearLoader(ctx);
		List<Product> page0 = products(near);
		// The first product is at the query point itself, so its distance rounds to 0.0 km.
		assertEquals("0.0 km", page0.get(0).getDistance());
		near.setStartPage(1);
		// Page 0 gives its second and third ids, and setStartPage(1) makes the next load return
		// the fourth product first.
		assertEquals(Arrays.asList("1201", "1003", "1301"), Arrays.asList(ids(page0).get(1), ids(page0).get(2), ids(products(near)).get(0)));
		ProductsSearchByIdLoader byId = new ProductsSearchByIdLoader(ctx);
		byId.setProductId("1001");
		Product p = products(byId).get(0);
		assertEquals(2, p.getRelatedProducts().size());
		assertEquals(2, p.getCommentsCount());
		assertEquals(1, p.getUserGallery().size());
		// Two separate loads of product 1001 form a set of size 1, so Product's equals and
		// hashCode must treat them as the same product.
		assertEquals(1, new HashSet<Product>(Arrays.asList(p, products(byId).get(0))).size());
		byId.setProductId("999");
		// An unknown id yields a null list, not an empty one.
		assertNull(products(byId));
		ProductsSearchByCategoryLoader cat = new ProductsSearchByCategoryLoader(ctx);
		cat.setCategoryId("11");
		assertEquals(Arrays.asList("1100", "1101"), ids(products(cat)));
		ProductsSearchByShopLoader shop = new ProductsSearchByShopLoader(ctx);
		shop.setShopId("3004");
		assertEquals(Arrays.asList("1302"), ids(products(shop)));
		ProductsSearchCreatedByLoader created = new ProductsSearchCreatedByLoader(ctx);
		created.setUser(anna);
		assertEquals(3, products(created).size());
		ProductsSearchLikedToLoader liked = new ProductsSearchLikedToLoader(ctx);
		liked.setUser(mario);
		assertEquals(3, products(liked).size());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void shopsSearchNearestByNameAndCreate() throws Exception {
		ShopLoaderDelegate d = (l, e) -> got.set(new Object[] { l, e });
		ShopsSearchByTextLoader text = new ShopsSearchByTextLoader(ctx, d);
		text.setSearchText("otranto");
		text.setCurrentLocation(here);
		text.setPageSize(10);
		text.loadShops();
		assertEquals("Ristorante Da Sergio", ((List<Shop>) await()[0]).get(0).getName());
		ShopsSearchNearestLoader nearest = new ShopsSearchNearestLoader(ctx, d);
		nearest.setCurrentLocation(here);
		nearest.loadShops();
		assertEquals("Caffè Alvino", ((List<Shop>) await()[0]).get(0).getName());
		ShopsSearchByNameLoader byName = new ShopsSearchByNameLoader(ctx, d);
		byName.setName("natale");
		byName.setCurrentLocation(here);
		byName.loadShops();
		assertEquals("3004", ((List<Shop>) await()[0]).get(0).getId());
		ShopCreateLoader create = new ShopCreateLoader(ctx, d);
		create.setName("Bar Nuovo");
		create.setCurrentLocation(here);
		create.setUserAsking(mario);
		create.loadShops();
		assertEquals("Bar Nuovo", ((List<Shop>) await()[0]).get(0).getName());
		// A missing location makes creation report an error, not a shop.
		create.setCurrentLocation(null); // no location fix
		create.loadShops();
		assertNotNull(await()[1]);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void likeUnlikeWhoLikedAndHasNewNotifications() throws Exception {
		LikeDAO likes = new LikeDAO(ctx);
		likes.setDelegate(new LikeLoaderDelegate() {
			public void liked(String r, String e) { got.set(new Object[] { r, e }); }
			public void unliked(String r, String e) { got.set(new Object[] { r, e }); }
		});
		likes.like("1003", anna);
		assertEquals("success", await()[0]);
		// The same username with a wrong password is refused, and the delegate gets a null result.
		likes.unlike("1003", user("anna", "anna.bianchi@example.com", "bad"));
		assertNull(await()[0]); // refused: 401
		UsersLikesProductLoader who = new UsersLikesProductLoader(ctx, (l, e) -> got.set(new Object[] { l, e }));
		who.setProductId("1003");
		who.loadUsers();
		assertEquals("anna", ((List<User>) await()[0]).get(0).getUsername());
		NotificationsHasNewLoader news = new NotificationsHasNewLoader(ctx, (n, e) -> got.set(new Object[] { n, e }));
		// The earlier like on 1003 gives its owner exactly one new notification.
		news.setUserAsking(mario); // owner of 1003
		news.loadNotifications();
		assertEquals(1, await()[0]);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void usersByNameSearchAndFacebookLookup() throws Exception {
		UserLoaderDelegate d = (l, e) -> got.set(new Object[] { l, e });
		UsersSearchByUsernameLoader byName = new UsersSearchByUsernameLoader(ctx);
		byName.getUserDAO().setDelegate(d);
		byName.setUsername("anna");
		byName.loadUsers();
		assertEquals("Anna Bianchi", ((List<User>) await()[0]).get(0).getFullName());
		byName.setUsername("nobody");
		byName.loadUsers();
		// An unknown username comes back as an error, not an empty list.
		assertNotNull(await()[1]); // 404
		UsersSearchByTextLoader text = new UsersSearchByTextLoader(ctx, d);
		// The non-ASCII search text must reach the server correctly to match the expected user.
		text.setSearchText("mü");
		text.setCurrentLocation(here);
		text.setPageSize(10);
		text.loadUsers();
		assertEquals("hans", ((List<User>) await()[0]).get(0).getUsername());
		FindFacebookUserLoader fb = new FindFacebookUserLoader(ctx, d);
		fb.setTokenFb("fb-token-mario");
		fb.loadUsers();
		// The user found through the Facebook token must carry the same basic auth as the locally
		// built user.
		assertEquals(mario.getBasicAuth(), ((List<User>) await()[0]).get(0).getBasicAuth());
	}

	@Test
	public void deviceRegistrationAndAbuseReport() throws Exception {
		new RegisterDeviceDAO(ctx).registrationDevice("reg-1");
		new RegisterDeviceDAO(ctx).registrationUser("reg-1", mario);
		new ReportDAO(ctx).sendAbuse(new Abuse("", "1001", "Product", "spam", "pubblicità"), anna);
		// Only reports are waited for. The device records are read straight after, so they must
		// already be stored by then.
		Screens.waitUntil(() -> !StandInServer.recorded("reports").isEmpty(), 5000);
		assertEquals("mario", StandInServer.recorded("devices").get(0).get("username").asText());
		assertEquals("anna", StandInServer.recorded("reports").get(0).get("reporter").asText());
	}
}
