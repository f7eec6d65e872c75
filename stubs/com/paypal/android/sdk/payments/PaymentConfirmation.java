/*
 * Stand-in for the PayPal payments SDK's payment result (billing): the proof of payment, i.e.
 * the payment id and its state as JSON.
 */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

public final class PaymentConfirmation implements Parcelable {

	/**
	 * Holds only id and state; the real confirmation also carries the environment and payment.
	 */
	private final ProofOfPayment proofOfPayment;

	PaymentConfirmation(String paymentId, String state) {
		proofOfPayment = new ProofOfPayment(paymentId, state);
	}

	public ProofOfPayment getProofOfPayment() {
		return proofOfPayment;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(proofOfPayment.getPaymentId());
		dest.writeString(proofOfPayment.state);
	}

	public static final Parcelable.Creator<PaymentConfirmation> CREATOR = new Parcelable.Creator<PaymentConfirmation>() {
		@Override
		public PaymentConfirmation createFromParcel(Parcel in) {
			return new PaymentConfirmation(in.readString(), in.readString());
		}

		@Override
		public PaymentConfirmation[] newArray(int size) {
			return new PaymentConfirmation[size];
		}
	};
}
