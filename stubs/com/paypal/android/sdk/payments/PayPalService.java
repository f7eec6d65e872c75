/*
 * Stand-in for the PayPal payments SDK's background service (billing). It starts and stops as
 * the app asks and contacts nobody.
 */
package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public final class PayPalService extends Service {

	public static final String EXTRA_PAYPAL_CONFIGURATION = "com.paypal.android.sdk.paypalConfiguration";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Ignores the configuration extra that the real service reads.
		Log.d("PayPalService", "stand-in started; no payment service is contacted");
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
