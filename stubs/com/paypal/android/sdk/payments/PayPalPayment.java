/*
 * Stand-in for the PayPal payments SDK's payment request (billing): amount, currency, item name
 * and intent, carried to PaymentActivity in an intent.
 */
package com.paypal.android.sdk.payments;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Serializable here, unlike the real Parcelable PayPalPayment.
 */
public final class PayPalPayment implements Serializable {

	private static final long serialVersionUID = 1L;

	private final BigDecimal amount;
	private final String currency;
	private final String shortDescription;
	private final String intent;

	public PayPalPayment(BigDecimal amount, String currency, String shortDescription, String intent) {
		this.amount = amount;
		this.currency = currency;
		this.shortDescription = shortDescription;
		this.intent = intent;
	}
}
