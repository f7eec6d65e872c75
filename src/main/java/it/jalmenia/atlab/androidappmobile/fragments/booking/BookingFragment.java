/*
 * Lets the user pick a carnet date and a quantity, then starts a payment. The add and remove
 * buttons step the quantity without going below 1 or above the availability last reported for the
 * selected date, and they recompute the total each time. onBuyPressed asks BookingTask to lock
 * that many tickets and shows a progress bar. confirmAfterLock then either stores quantity, price
 * and date on BookingActivity and launches PaymentActivity, or closes the screen with a toast when
 * the lock response is null.
 */
package it.jalmenia.atlab.androidappmobile.fragments.booking;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;

import it.jalmenia.atlab.androidappmobile.activities.BookingActivity;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.commons.BaseFragment;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.tasks.BookingTask;
import it.jalmenia.atlab.platform.dto.CarnetDto;

import java.math.BigDecimal;
import java.util.Date;

public class BookingFragment extends BaseFragment {

	TextView carnetDescription, bookingPrice, bookingAvaiability;
	
	EditText carnetQuantity;
	
	Button bookingPayButton;
	Spinner bookingDate;
	ProgressBar bookingPayProgress;
	
	BookingActivity activity;
	CarnetDto carnet;
	
	BookingTask bookingTask;
	
	/**
	 * Tickets available on the selected date, set by updateBookingFragmentTicketAvaiability; it
	 * stays 0 until a value is first reported.
	 */
	int avaiabilityByDate;
	
	/**
	 * Parses the editable quantity field; text that is not an integer gives null, and the buttons
	 * then change nothing.
	 */
	private Integer enteredQuantity() {
		try {
			return Integer.valueOf(carnetQuantity.getText().toString());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public final void quantityAdd() {
		Integer q = enteredQuantity();
		if (q == null) {
			return;
		}
		
		// This button never takes the quantity above the tickets available for the chosen date.
		if (q<avaiabilityByDate) {
			// Example: quantity 2 with availability 3 becomes 3, and the price is recomputed for 3
			// tickets.
			q++;
			carnetQuantity.setText(String.valueOf(q));
			bookingPrice.setText(calculatePrice(carnet.getTicketPrice(), q)+" \u20ac");
		}
	}
	
	public final void quantityRemove() {
		Integer q = enteredQuantity();
		if (q == null) {
			return;
		}
		
		// The remove button stops at 1: with 1 entered, nothing changes.
		if (q>1) {
			q--;
			bookingPrice.setText(calculatePrice(carnet.getTicketPrice(), q)+" \u20ac");
			carnetQuantity.setText(String.valueOf(q));
		}
	}
	
	public final void onBuyPressed() {
		Integer q = enteredQuantity();
		if (q == null) {
			return;
		}
		// Below 1, where the remove button stops, nothing is booked.
		if (q < 1) {
			return;
		}
		bookingTask.lockCarnet(carnet.getId(), q);
		
		// Hiding the pay button once the lock has been requested keeps this button from sending a
		// second lock request.
		bookingPayButton.setVisibility(View.GONE);
		bookingPayProgress.setVisibility(View.VISIBLE);
	}

	public final void confirmAfterLock(CarnetDto response) {
		if (response!=null) {
			int q = Integer.valueOf(carnetQuantity.getText().toString());
			// The total comes from the field's current quantity, computed the same way as in the
			// add and remove buttons.
			BigDecimal price = calculatePrice(carnet.getTicketPrice(), q);
			// The payment carries the total in euros, the carnet name as its description, and the
			// sale intent.
			PayPalPayment thingToBuy = new PayPalPayment(price, "EUR", carnet.getName(), "sale");
			((BookingActivity) getActivity()).setQuantity(q);
			((BookingActivity) getActivity()).setPrice(price);
			((BookingActivity) getActivity()).setDate((Date)bookingDate.getSelectedItem());
		    Intent intent = new Intent(activity, PaymentActivity.class);
		    intent.putExtra("com.paypal.android.sdk.payment", thingToBuy);
		    // The PayPal activity is started for a result with request code 0.
		    startActivityForResult(intent, 0); 
		
		} else {
			((BaseActivity)getActivity()).finishWithToast(R.string.lock_carnet_ko);
		}
	}
	
	private static BigDecimal calculatePrice(BigDecimal prezzo, int quantita) {
		// Example: 7.499 × 3 = 22.497, which ROUND_DOWN cuts to 22.49, so a total is never rounded
		// up.
		return prezzo.multiply(new BigDecimal( quantita)).setScale(2, BigDecimal.ROUND_DOWN);
	}

	 /**
     * Aggiorna i dati di disponibilità del carnet per la data selezionata
     *
     * @param response La disponibilità di quel carnet in quella data
     */
	public final void updateBookingFragmentTicketAvaiability(int response) {
		// The stored value caps quantityAdd, and the label shows it after a slash, for example "/
		// 5".
		avaiabilityByDate = response;
		bookingAvaiability.setText("/ "+response);
	}
	
	@Override
	public void onPause() {
		// getView is still non-null in onPause, because the fragment's view is only torn down
		// after onStop.
		hideKeyboard(getView().getWindowToken());
		super.onPause();
	}
}
