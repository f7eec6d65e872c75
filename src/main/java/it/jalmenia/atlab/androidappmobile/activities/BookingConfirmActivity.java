/*
 * Activity that shows a completed booking. Its subclass fills the carnet, quantity, price, date,
 * payment ID and product from the intent that BookingActivity sends after an approved payment, and
 * the confirmation fragment reads them back through the getters. Crash reporting starts at
 * creation, and analytics sessions follow onStart and onStop.
 */
package it.jalmenia.atlab.androidappmobile.activities;

import android.os.Bundle;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.fragments.booking.BookingConfirmFragment_;
import it.jalmenia.atlab.androidappmobile.rest.bean.booking.PayPalPayment;
import it.jalmenia.atlab.platform.dto.CarnetDto;

import java.util.Date;

public class BookingConfirmActivity extends BaseActivity {

	BookingConfirmFragment_ bookingConfirmFragment;
	CarnetDto carnet;
	int quantity;
	/**
	 * Kept as text because BookingActivity passes the BigDecimal price in its string form.
	 */
	String price;
	Date date;
    String paymentId;
    Product product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
    }

    @Override
	protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession( this, "YOUR_FLURRY_API_KEY");
    }

    @Override
	protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);

    }

    public final void updateBookingConfirmFragment(PayPalPayment payPalPayment){
    	// bookingConfirmFragment is set by the subclass in onViewChanged, so this call needs the
    	// layout to be in place first.
    	bookingConfirmFragment.confirmPayment(payPalPayment);
    }


	public final CarnetDto getCarnet() {
		return carnet;
	}

	public final int getQuantity() {
		return quantity;
	}

	public final String getPrice() {
		return price;
	}

	public final Date getDate() {
		return date;
	}

    public final String getPaymentId() {
        return paymentId;
    }

    public final Product getProduct() {
        return product;
    }
}
