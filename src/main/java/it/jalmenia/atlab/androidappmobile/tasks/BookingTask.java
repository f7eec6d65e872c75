/*
 * Makes the booking service calls for the booking screens and passes each result to the activity
 * held in context. Every request method builds a fresh BookingService from context and restClient,
 * calls it and logs any ServiceException. It then forwards the outcome through an update method
 * that casts context to the activity type it expects. BookingTask_ fills both fields, runs the
 * request methods off the main thread and runs the update methods on it.
 */
package it.jalmenia.atlab.androidappmobile.tasks;

import android.content.Context;
import android.util.Log;

import it.jalmenia.atlab.androidappmobile.activities.BookingActivity;
import it.jalmenia.atlab.androidappmobile.activities.BookingConfirmActivity;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.rest.RestClient;
import it.jalmenia.atlab.androidappmobile.rest.bean.booking.CarnetDate;
import it.jalmenia.atlab.androidappmobile.rest.bean.booking.PayPalPayment;
import it.jalmenia.atlab.androidappmobile.service.booking.BookingService;
import it.jalmenia.atlab.androidappmobile.service.exception.ServiceException;
import it.jalmenia.atlab.platform.dto.CarnetDto;

import org.androidannotations.annotations.EBean;

/**
 * Booking calls for BookingActivity and BookingConfirmActivity. Through BookingTask_ the service
 * calls run in the background and the answers reach the activity on the main thread.
 */
@EBean
public class BookingTask {

	/**
	 * Must be a BookingActivity for the lock and availability results, a BookingConfirmActivity
	 * for the payment result and a BaseActivity for serviceError. Any other type throws
	 * ClassCastException inside the callback.
	 */
	Context context;

	/**
	 * Handed unchanged to every BookingService this class creates.
	 */
	RestClient restClient;

	/**
	 * Holds quantity tickets of the carnet on the server. A failed lock answers null.
	 */
	public void lockCarnet(long carnetId, int quantity) {
		CarnetDto carnet = null;
		try {
			BookingService bookingService = new BookingService(context, restClient);
			carnet = bookingService.lockCarnet(carnetId, quantity);
		} catch (ServiceException e) {
			Log.e("BookingTask", "Errore durante il blocco del carnet", e);
		}
		// Always reached. When the service throws, carnet is still null, and the activity receives
		// that null.
		updateBookingFragment(carnet);
	}

	public void updateBookingFragment(CarnetDto carnet) {
		((BookingActivity) context).updateBookingFragment(carnet);
	}

	public void countTicketsAvaiableByDate(CarnetDto carnet, CarnetDate date) {
		// A failed count reaches the activity as 0, the same value as no tickets left.
		int avaiability = 0;
		try {
			BookingService bookingService = new BookingService(context, restClient);
			avaiability = bookingService.countTicketAvaiableByDate(carnet, date);
		} catch (ServiceException e) {
			Log.e("BookingTask", "Errore durante il calcolo della disponibilità", e);
		}
		updateBookingFragmentTicketAvaiability(avaiability);
	}

	public void updateBookingFragmentTicketAvaiability(int avaiability) {
		((BookingActivity) context).updateBookingFragmentTicketAvaiability(avaiability);
	}

	/**
	 * Records the PayPal payment on the server. On failure the screen closes with the generic
	 * error message.
	 */
	public void confirmPayment(String paymentId, long carnetId, int quantity, long articleId, long userId, String userEmail, String date) {
		try {
			BookingService bookingService = new BookingService(context, restClient);
			PayPalPayment payment = bookingService.confirmPayment(paymentId, carnetId, quantity, articleId, userId, userEmail, date);
			// Runs only when confirmPayment returned. A ServiceException skips it and goes to
			// serviceError instead.
			updateBookingConfirmFragment(payment);
		} catch (ServiceException e) {
			Log.e("BookingTask", "Errore durante la conferma del pagamento", e);
			serviceError();
		}
	}

	public void updateBookingConfirmFragment(PayPalPayment payment) {
		((BookingConfirmActivity) context).updateBookingConfirmFragment(payment);
	}

	public void serviceError() {
		((BaseActivity) context).serviceError();
	}

	/**
	 * Asks the server to mail the receipt, in the language of the device.
	 */
	public void sendReceiptMail(long paymentId, long carnetId, long userId, String eventName) {
		try {
			BookingService bookingService = new BookingService(context, restClient);
			// The language code comes from the current configuration's locale, for example "it" on
			// an Italian device.
			boolean sent = bookingService.sendReceiptMail(paymentId, carnetId,
					context.getResources().getConfiguration().locale.getLanguage(), userId, eventName);
			// The sent flag is only logged; no screen is told the result.
			Log.d("BookingTask", "sendReceiptMail: " + sent);
		} catch (ServiceException e) {
			Log.e("BookingTask", "Errore durante l'invio della ricevuta", e);
		}
	}
}
