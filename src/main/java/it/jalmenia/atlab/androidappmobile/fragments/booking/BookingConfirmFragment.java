/*
 * Shows the outcome of a payment on the confirmation screen. The generated subclass fills the
 * booking summary and starts the payment confirmation. confirmPayment then receives the payment
 * result, replaces the two progress bars with the sale id and the current date and time, and asks
 * BookingTask to send the receipt mail for the logged user.
 */
package it.jalmenia.atlab.androidappmobile.fragments.booking;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.model.User;
import it.jalmenia.atlab.androidappmobile.activities.BookingConfirmActivity;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.commons.BaseFragment;
import it.jalmenia.atlab.androidappmobile.rest.bean.booking.PayPalPayment;
import it.jalmenia.atlab.androidappmobile.tasks.BookingTask;
import it.jalmenia.atlab.androidappmobile.util.Utils;
import it.jalmenia.atlab.platform.dto.CarnetDto;

import java.util.Date;

public class BookingConfirmFragment extends BaseFragment {
	
	BookingTask bookingTask;
	
	TextView transactionId, transactionDate;
	
	TextView carnetQuantity, date, price, title;
	ProgressBar transactionIdProgress, transactionDateProgress;
	
	BookingConfirmActivity activity;
	
	CarnetDto carnet;
	
	/**
	 * The confirm button only leaves the screen: it finishes the host activity.
	 */
	public final void onBuyPressed() {
		((BaseActivity)getActivity()).finish();
	}
	
	public final void confirmPayment(PayPalPayment result) {
		// The sale id is read from the first related resource of the first transaction only.
		PayPalPayment.Transaction.RelatedResources.Sale sale = result.getTransactions().get(0).getRelated_resources().get(0).getSale();
		transactionId.setText(sale.getId());
		transactionId.setVisibility(View.VISIBLE);
		transactionIdProgress.setVisibility(View.GONE);
		
		// The time shown is the device clock at this call, not a time taken from the payment
		// result.
		String createTime = Utils.formatDate(new Date(), "dd/MM/yyyy HH:mm", getResources().getConfiguration().locale);
		transactionDate.setText(createTime);
		transactionDate.setVisibility(View.VISIBLE);
		transactionDateProgress.setVisibility(View.GONE);
		User user = FUtils.getUserLogged(this.getActivity());
		// The carnet name is what gets sent as the receipt's article id.
		String articleId = activity.getCarnet().getName();
		bookingTask.sendReceiptMail(result.getAtlabPaymentId(), 
				activity.getCarnet().getId(), 
				user.getUserId(), 
				articleId);
	}
}
