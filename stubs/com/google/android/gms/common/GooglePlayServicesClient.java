// Stand-in for Google Play services' GooglePlayServicesClient (not served by any registry): the two
// callback interfaces the app implements, with the methods it overrides.
package com.google.android.gms.common;

import android.os.Bundle;

/**
 * Lacks the real interface's connect, disconnect and isConnected methods.
 */
public interface GooglePlayServicesClient {

	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
