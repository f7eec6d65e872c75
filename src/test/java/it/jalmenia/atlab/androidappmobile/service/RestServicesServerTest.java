/*
 * Calls the app's service classes directly. Each service is built with the Robolectric application
 * context and the test's RestClient_, and the tests check the answers against the data
 * StandInServer holds. Before every test the server is started and reset, and any logged-in user
 * is logged out, so each test begins from the seed data with nobody logged in. Tests that act for
 * a user call login first, which also stores that user through FUtils. One test stops the server
 * to check the error code a failed connection gives, then restarts it in a finally block.
 */
package it.jalmenia.atlab.androidappmobile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.model.Bookmark;
import it.ixvatro.ciaotrip.android.model.Category;
import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.User;
import it.jalmenia.atlab.androidappmobile.model.comune.Comune;
import it.jalmenia.atlab.androidappmobile.model.profile.Nationality;
import it.jalmenia.atlab.androidappmobile.model.search.Tag;
import it.jalmenia.atlab.androidappmobile.rest.RestClient_;
import it.jalmenia.atlab.androidappmobile.rest.bean.booking.CarnetDate;
import it.jalmenia.atlab.androidappmobile.rest.bean.booking.PayPalPayment;
import it.jalmenia.atlab.androidappmobile.service.booking.BookingService;
import it.jalmenia.atlab.androidappmobile.service.bookmarks.BookmarksService;
import it.jalmenia.atlab.androidappmobile.service.category.CategoryService;
import it.jalmenia.atlab.androidappmobile.service.comments.CommentsService;
import it.jalmenia.atlab.androidappmobile.service.comune.ComuneService;
import it.jalmenia.atlab.androidappmobile.service.exception.EErrorCode;
import it.jalmenia.atlab.androidappmobile.service.exception.ServiceException;
import it.jalmenia.atlab.androidappmobile.service.search.SearchService;
import it.jalmenia.atlab.androidappmobile.service.user.UserService;
import it.jalmenia.atlab.androidappmobile.service.visitedPlaces.VisitedPlacesService;
import it.jalmenia.atlab.platform.dto.CarnetDto;
import it.jalmenia.atlab.platform.dto.TicketPaymentCarnetDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

import standin.server.StandInServer;

/** The atlab services, through RestClient_, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RestServicesServerTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * JUnit creates a new instance for each test, so every test gets its own RestClient_. An
	 * interceptor added in one test therefore stays in that test.
	 */
	private final RestClient_ rc = new RestClient_();

	@Before
	public void setUp() {
		StandInServer.start();
		// reset follows start so that bookings, comments and bookmarks from an earlier test do not
		// shift the counts that later assertions expect, such as 8 free tickets.
		StandInServer.reset();
		FUtils.logoutUser(ctx);
	}

	/**
	 * Logs in through UserService and then stores the user with FUtils.setLoggedUser. A refused
	 * login throws ServiceException before anything is stored.
	 */
	private User login(String email, String password) throws ServiceException {
		User u = new UserService(ctx, rc).login(email, password);
		FUtils.setLoggedUser(u, ctx);
		return u;
	}

	@Test
	public void categoriesBussolaItemsAndComuni() throws Exception {
		List<String> names = new ArrayList<String>();
		// Category names are checked with containsAll, so neither their order nor any extra names
		// matter.
		for (Category c : new CategoryService(ctx, rc).getCategories()) names.add(c.getName());
		assertTrue(names.containsAll(Arrays.asList("punti di interesse", "itinerari", "eventi", "servizi", "news")));
		List<String> nat = new ArrayList<String>();
		for (Nationality n : new UserService(ctx, rc).getNationalities()) nat.add(n.getNome());
		// Nationalities are compared as an ordered list, so their order is part of the test.
		assertEquals(Arrays.asList("English", "Italian", "German"), nat);
		assertEquals("studioso", new UserService(ctx, rc).getProfiles().get(0).getTipologia());
		List<String> tags = new ArrayList<String>();
		for (Tag t : new SearchService(ctx, rc).getTags()) tags.add(t.getNome());
		assertTrue(tags.contains("mare"));
		List<Comune> comuni = new ComuneService(ctx, rc).getComuneList();
		// Index 0 must be Bari and index 4 Otranto, so the order of the comune list is fixed by
		// these checks.
		assertEquals("Bari", comuni.get(0).getTitolo());
		assertEquals("Otranto", comuni.get(4).getTitolo());
	}

	@Test
	public void searchFiltersByRadiusComuneAndTags() throws Exception {
		SearchService s = new SearchService(ctx, rc);
		// Around 40.3527, 18.1720 with type POI and 2000, exactly six products come back, with
		// Sant'Oronzo Square first.
		List<Product> near = s.getResource(40.3527, 18.1720, "POI", "", 2000, "", "", "", "");
		assertEquals(6, near.size()); // the Lecce POIs, nearest first
		assertEquals("Sant'Oronzo Square", near.get(0).getTitle());
		// An empty type with comune Otranto gives 2 products. A ROUTE search with tag mare and
		// 500000 gives only article 1101.
		assertEquals(2, s.getResource(41, 18, "", "Otranto", 50000, "", "", "", "").size());
		List<Product> routes = s.getResource(41, 18, "ROUTE", "", 500000, "mare", "", "", "");
		assertEquals("1101", routes.get(0).getIdArticle());
		assertEquals(1, routes.size());
	}

	@Test
	public void loginProfileAndRefusedLogin() throws Exception {
		User u = login("mario.rossi@example.com", "mario123");
		assertEquals("mario", u.getUsername());
		assertEquals(1, u.getBookmarks().size());
		UserService us = new UserService(ctx, rc);
		// Acting for the logged-in mario, updateProfile gets studioso, the tags as one
		// comma-separated string, and de. The returned user must carry nationality de, and reading
		// the profile back by email must show studioso.
		assertEquals("de", us.updateProfile("studioso", "mare,natura", "de").getNationality());
		assertEquals("studioso", us.getProfile("mario.rossi@example.com").getProfile());
		// The login must throw ServiceException with WRONG_CREDENTIALS; fail() marks a call that
		// returns normally.
		try {
			us.login("mario.rossi@example.com", "wrong");
			fail();
		} catch (ServiceException e) {
			assertEquals(EErrorCode.WRONG_CREDENTIALS, e.getErrorCode());
		}
		// Signing up sends the password in the form body, not in the URL; the new account then logs in.
		final List<String> urls = new ArrayList<String>();
		// Records every request URI and passes the request on unchanged. Only requests sent after
		// this line are seen.
		rc.getRestTemplate().getInterceptors().add(new ClientHttpRequestInterceptor() {
			public ClientHttpResponse intercept(HttpRequest req, byte[] body, ClientHttpRequestExecution ex) throws IOException {
				urls.add(req.getURI().toString());
				return ex.execute(req, body);
			}
		});
		assertEquals("luca.verdi@example.com", us.register("luca.verdi@example.com", "luca789", "Luca", "Verdi").getEmailAddress());
		// urls.get(0) is the register call, the first request after the interceptor was added; the
		// password must not appear in it.
		assertFalse(urls.get(0).contains("luca789"));
		// This login replaces mario with luca as the stored user.
		assertEquals("Luca", login("luca.verdi@example.com", "luca789").getName());
	}

	@Test
	public void commentsBookmarksAndVisitedPlaces() throws Exception {
		login("anna.bianchi@example.com", "anna456");
		CommentsService cs = new CommentsService(ctx, rc);
		cs.writeComment("1005", "Che arco!");
		// After reset, anna's comment is the only one on 1005, so it is both the first comment
		// listed and a count of 1.
		assertEquals("anna", cs.getComments("1005").get(0).getUsername());
		assertEquals(1, cs.countComments("1005"));
		BookmarksService bs = new BookmarksService(ctx, rc);
		// Bookmarks and visited places are each added, read back and deleted by the id the list
		// returns, and each list must end empty.
		bs.addBookmark("1001", "1001");
		List<Bookmark> marks = bs.getBookmarks();
		assertEquals("1001", marks.get(0).getProductId());
		bs.deleteBookmark(marks.get(0).getBookmarkId());
		assertEquals(0, bs.getBookmarks().size());
		VisitedPlacesService vs = new VisitedPlacesService(ctx, rc);
		vs.addVisitedPlace("1003", "1003", "DIRETTA");
		vs.deleteVisitedPlace(vs.getVisitedPlaces().get(0).getVisitedPlaceId());
		assertEquals(0, vs.getVisitedPlaces().size());
		StandInServer.stop(); // a comment sent while the server cannot be reached
		// The call must fail with CONNECTION_PROBLEM. The finally block restarts the server even
		// if the assertion fails, so the next test's setUp finds it running.
		try {
			cs.writeComment("1005", "Di nuovo");
			fail();
		} catch (ServiceException e) {
			assertEquals(EErrorCode.CONNECTION_PROBLEM, e.getErrorCode());
		} finally {
			StandInServer.start();
		}
	}

	@Test
	public void carnetLockPaymentReceiptAndCoupons() throws Exception {
		User u = login("mario.rossi@example.com", "mario123");
		BookingService bs = new BookingService(ctx, rc);
		// Takes the first carnet of POI 1001 and its first availability date, read with pattern
		// dd/MM/yyyy in the default locale.
		CarnetDto daily = bs.getCarnetsByPOIId("1001").get(0);
		CarnetDate day = new CarnetDate(daily.getTicketsAvailabilityDates().get(0), "dd/MM/yyyy", Locale.getDefault());
		assertEquals(8, bs.countTicketAvaiableByDate(daily, day)); // 10 less the 2 the seed sold
		// Locking 11 tickets when 8 are free gives null; locking 3 gives a non-null result.
		assertNull(bs.lockCarnet(daily.getId(), 11));
		assertNotNull(bs.lockCarnet(daily.getId(), 3));
		// Pays for the 3 locked tickets as mario on that day. The sale id, taken from the first
		// transaction's first related resource, is what the coupon must later show as its
		// transaction id.
		PayPalPayment p = bs.confirmPayment("PAY-1", daily.getId(), 3, 1001, u.getUserId(), u.getEmailAddress(), day.toString());
		String sale = p.getTransactions().get(0).getRelated_resources().get(0).getSale().getId();
		assertTrue(bs.sendReceiptMail(p.getAtlabPaymentId(), daily.getId(), "it", u.getUserId(), daily.getName()));
		// mario's first payment is this one with 3 tickets, while anna's first is the seed's sale
		// of 2.
		TicketPaymentCarnetDto coupon = bs.getPaymentsByUser(u.getEmailAddress()).get(0);
		assertEquals(sale, coupon.getTransactionId());
		assertEquals(3, coupon.getTicketsCount());
		assertEquals(2, bs.getPaymentsByUser("anna.bianchi@example.com").get(0).getTicketsCount());
		Thread.sleep(1100); // the carnet list cache expires
		// After the wait the count is read fresh: 10, less the seed's 2 and mario's 3, gives 5.
		assertEquals(5, bs.countTicketAvaiableByDate(bs.getCarnetsByPOIId("1001").get(0), day));
	}
}
