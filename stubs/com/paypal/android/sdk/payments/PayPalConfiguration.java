/*
 * Stand-in for the PayPal payments SDK's configuration (billing; the real SDK talks to PayPal).
 * It only keeps the values the app sets, so they can travel to PayPalService in an intent.
 */
package com.paypal.android.sdk.payments;

import java.io.Serializable;

/**
 * Serializable here; the real configuration is Parcelable.
 */
public final class PayPalConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String ENVIRONMENT_SANDBOX = "sandbox";
	public static final String ENVIRONMENT_LIVE = "live";

	private String environment;
	private boolean acceptCreditCards;
	private String defaultUserEmail;
	private String clientId;

	public PayPalConfiguration environment(String environment) {
		this.environment = environment;
		return this;
	}

	public PayPalConfiguration acceptCreditCards(boolean acceptCreditCards) {
		this.acceptCreditCards = acceptCreditCards;
		return this;
	}

	public PayPalConfiguration defaultUserEmail(String defaultUserEmail) {
		this.defaultUserEmail = defaultUserEmail;
		return this;
	}

	public PayPalConfiguration clientId(String clientId) {
		this.clientId = clientId;
		return this;
	}
}
