package it.jalmenia.atlab.androidappmobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.paypal.android.sdk.payments.PaymentActivity;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.Screens;
import it.ixvatro.ciaotrip.android.activities.AccessAppActivity_;
import it.ixvatro.ciaotrip.android.activities.MainActivity_;
import it.ixvatro.ciaotrip.android.activities.ProductDetailsActivity_;
import it.ixvatro.ciaotrip.android.activities.SplashScreenActivity_;
import it.jalmenia.atlab.androidappmobile.actionbar.model.NavItem;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.RestClient_;
import it.jalmenia.atlab.androidappmobile.service.user.UserService;
import it.jalmenia.atlab.platform.dto.CarnetDto;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * Booking a carnet from a POI's detail, paying for it, and the coupons of what was paid, against
 * the stand-in server. Seed: POI 1001 has carnets 501 (daily, 10 tickets; 2 sold for the first
 * date) and 502; anna has paid carnet 501.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	@Before
	public void server() {
		StandInServer.start();
		StandInServer.reset();
		Screens.placeDevice();
	}

	/**
	 * Logs in through UserService directly against the server and stores the result as the logged
	 * user, with no screen involved.
	 */
	private static void login(String email, String password) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		FUtils.setLoggedUser(new UserService(app, new RestClient_()).login(email, password), app);
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		assertTrue(Screens.waitUntil(condition, 15000));
	}

	/**
	 * Takes the next started intent within 15 s and checks its target class before launching it.
	 */
	private static Activity launch(Class<?> expected) throws Exception {
		Intent intent = Screens.nextStarted(15000);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Screens.launch(intent);
	}

	/** The detail of POI 1001, opened as a notification opens it (through the splash), with its booking rows. */
	private static LinearLayout bookingRows() throws Exception {
		// The ViewFor and ProductId extras send the splash screen on to the detail of POI 1001,
		// which the next line asserts.
		Screens.launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity_.class)
				.putExtra("ViewFor", "ProductDetail").putExtra("ProductId", "1001"));
		final LinearLayout rows = (LinearLayout) launch(ProductDetailsActivity_.class).findViewById(R.id.bookingList);
		// The rows are added once the carnets have loaded, so the helper waits until at least one
		// row exists.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() > 0;
			}
		});
		return rows;
	}

	/** Booking screen of carnet 501 for mario, with the availability of the first date shown. */
	private static BookingActivity_ booking() throws Exception {
		login("mario.rossi@example.com", "mario123");
		// Row 0 is carnet 501, as the test below confirms through the CARNET extra.
		bookingRows().getChildAt(0).findViewById(R.id.bookingItemBuy).performClick();
		final BookingActivity_ booking = (BookingActivity_) launch(BookingActivity_.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// "/ 8" is the seed's 10 tickets less the 2 already sold for the first date, and
				// its appearance shows that date's availability has loaded.
				return text(booking, R.id.bookingAvaiability).equals("/ 8");
			}
		});
		return booking;
	}

	/** Pay: the carnet is locked on the server, then the payment screen answers. */
	private static void pay(BookingActivity_ booking) throws Exception {
		booking.findViewById(R.id.bookingPayButton).performClick();
		// The payment screen is launched, and its result code and intent are fed back to the
		// booking screen by hand, as the framework would on return.
		Intent payment = Screens.nextStarted(15000);
		PaymentActivity paypal = (PaymentActivity) Screens.launch(payment);
		shadowOf(booking).receiveResult(payment, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
	}

	/**
	 * Throws if the view is missing or is not a TextView.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void bookingBoxBuyAsksForLoginThenOpensBooking() throws Exception {
		LinearLayout rows = bookingRows();
		assertEquals(2, rows.getChildCount());
		assertEquals("Visita guidata Santa Croce", ((TextView) rows.getChildAt(0).findViewById(R.id.bookingItemText)).getText());
		View buy = rows.getChildAt(0).findViewById(R.id.bookingItemBuy);
		buy.performClick();
		// Without a logged user, Buy asks for login with request code 17 instead of opening the
		// booking screen.
		IntentForResult login = shadowOf((Activity) rows.getContext()).getNextStartedActivityForResult();
		assertEquals(AccessAppActivity_.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(17, login.requestCode);

		// After a direct login, the same button opens the booking screen with the carnet as its
		// CARNET extra.
		login("mario.rossi@example.com", "mario123");
		buy.performClick();
		Intent booking = Screens.nextStarted(1000);
		assertEquals(BookingActivity_.class.getName(), booking.getComponent().getClassName());
		assertEquals(501L, ((CarnetDto) booking.getSerializableExtra("CARNET")).getId());
	}

	@Test
	public void bookingCountsTicketsPerDateAndTellsCancelledPurchase() throws Exception {
		final BookingActivity_ booking = booking();
		Spinner dates = (Spinner) booking.findViewById(R.id.bookingDate);
		assertEquals(7, dates.getCount());
		// The second date has no sales in the seed, so the full "/ 10" must show.
		dates.setSelection(1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(booking, R.id.bookingAvaiability).equals("/ 10");
			}
		});
		// Two adds and one remove end at 2, so the quantity starts at 1 (1 + 1 + 1 - 1 = 2); the
		// price shown is the total for that quantity.
		booking.findViewById(R.id.bookingQuantityAdd).performClick();
		booking.findViewById(R.id.bookingQuantityAdd).performClick();
		booking.findViewById(R.id.bookingQuantityRemove).performClick();
		assertEquals("2", text(booking, R.id.bookingQuantity));
		assertEquals("17.00 \u20ac", text(booking, R.id.bookingPrezzo));

		// No approval is queued, so the payment screen answers as cancelled; the booking screen
		// then toasts and closes.
		pay(booking);
		assertEquals("Acquisto annullato", ShadowToast.getTextOfLatestToast());
		assertTrue(booking.isFinishing());
	}

	@Test
	public void quantityThatIsNotANumberOrBelowOneIsNotBooked() throws Exception {
		BookingActivity_ booking = booking();
		TextView quantity = (TextView) booking.findViewById(R.id.bookingQuantity);
		// An empty quantity must stay empty through add, remove and pay rather than being turned
		// into a number.
		quantity.setText("");
		booking.findViewById(R.id.bookingQuantityAdd).performClick();
		booking.findViewById(R.id.bookingQuantityRemove).performClick();
		booking.findViewById(R.id.bookingPayButton).performClick();
		assertEquals("", quantity.getText().toString());
		// A quantity of 0 must not be booked: after a 1 s settle the pay button is still visible,
		// nothing has been started and the screen stays open.
		quantity.setText("0");
		booking.findViewById(R.id.bookingPayButton).performClick();
		Screens.settle(1000);
		assertEquals(View.VISIBLE, booking.findViewById(R.id.bookingPayButton).getVisibility());
		assertTrue(shadowOf(booking).peekNextStartedActivity() == null && !booking.isFinishing());
	}

	@Test
	public void approvedPaymentIsConfirmedWithSaleIdAndReceiptMail() throws Exception {
		BookingActivity_ booking = booking();
		String date = ((Spinner) booking.findViewById(R.id.bookingDate)).getSelectedItem().toString();
		// Queues an approval with this id for the next payment screen, so pay() returns an
		// approved result.
		PaymentActivity.approveNextPaymentForTest("PAY-TEST-1");
		pay(booking);
		// The controller is kept so the confirmation screen can be recreated later in the test.
		ActivityController<BookingConfirmActivity_> controller = Robolectric.buildActivity(
				BookingConfirmActivity_.class, Screens.nextStarted(15000)).setup();
		final Activity confirm = controller.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for both the shown transaction id and exactly one recorded mail.
				return confirm.findViewById(R.id.bookingTransactionId).isShown() && StandInServer.recorded("mails").size() == 1;
			}
		});
		// The transaction id shown is the sale id from the server, which starts with SALE- and is
		// not the payment id queued above.
		assertTrue(text(confirm, R.id.bookingTransactionId).startsWith("SALE-"));
		assertEquals("Visita guidata Santa Croce", text(confirm, R.id.bookingTitle));
		assertEquals(date, text(confirm, R.id.bookingDate));
		assertEquals("mario.rossi@example.com", StandInServer.recorded("mails").get(0).path("to").asText());

		// Turning the device does not confirm (and mail) the payment again.
		controller.recreate();
		Screens.settle(2000);
		assertEquals(1, StandInServer.recorded("mails").size());
	}

	@Test
	public void drawerCouponsListPaidCarnetsAndOpenTheirDetail() throws Exception {
		// This seeded user has a paid carnet and is logged in before the splash screen, so the
		// main screen opens with that user.
		login("anna.bianchi@example.com", "anna456");
		Screens.launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity_.class));
		ListView drawer = (ListView) launch(MainActivity_.class).findViewById(R.id.left_drawer);
		for (int i = 0; i < drawer.getCount(); i++) {
			// Every drawer entry with id 3 is clicked; it opens the coupon list.
			if (((NavItem) drawer.getAdapter().getItem(i)).getId() == 3) {
				drawer.performItemClick(null, i, 3);
			}
		}
		final Activity coupons = launch(CouponActivity_.class);
		// The list fragment is added once the payments have loaded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) coupons.findViewById(android.R.id.list);
				// The list is null until its fragment is added, and then shows one row for the
				// single paid carnet.
				return list != null && list.getChildCount() == 1;
			}
		});
		((ListView) coupons.findViewById(android.R.id.list)).getChildAt(0).performClick();
		// The detail repeats the paid carnet's booking: quantity 2 for a total of 17.00 €.
		Activity detail = launch(CouponDetailActivity_.class);
		assertEquals("Visita guidata Santa Croce", text(detail, R.id.bookingTitle));
		assertEquals("2", text(detail, R.id.bookingQuantity));
		assertEquals("17.00 \u20ac", text(detail, R.id.bookingPrezzo));
		assertTrue(text(detail, R.id.bookingTransactionId).startsWith("SALE-"));
	}
}
