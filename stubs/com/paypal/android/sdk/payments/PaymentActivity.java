/*
 * Stand-in for the PayPal payments SDK's payment screen (billing). It takes no payment: it
 * finishes at once with RESULT_CANCELED. Only a test may make the next payment answer approved,
 * by calling approveNextPaymentForTest first.
 */
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class PaymentActivity extends Activity {

	public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";
	public static final int RESULT_EXTRAS_INVALID = Activity.RESULT_FIRST_USER + 1;

	private static String approvedPaymentId;

	/** Test hook: the next PaymentActivity answers approved with this payment id, once. */
	public static void approveNextPaymentForTest(String paymentId) {
		approvedPaymentId = paymentId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent's payment and configuration extras are never read, unlike in the real screen.
		String paymentId = approvedPaymentId;
		approvedPaymentId = null;
		if (paymentId == null) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putExtra(EXTRA_RESULT_CONFIRMATION, new PaymentConfirmation(paymentId, "approved"));
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
