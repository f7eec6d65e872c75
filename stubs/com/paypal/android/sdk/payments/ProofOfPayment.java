/*
 * Stand-in for the PayPal payments SDK's proof of payment (billing): payment id and state.
 */
package com.paypal.android.sdk.payments;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProofOfPayment {

	private final String paymentId;
	final String state;

	ProofOfPayment(String paymentId, String state) {
		this.paymentId = paymentId;
		this.state = state;
	}

	public String getPaymentId() {
		return paymentId;
	}

	/**
	 * Only id and state; the real JSON also has create_time and intent.
	 */
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", paymentId);
			json.put("state", state);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}
}
