// Stand-in for Google Play services' ConnectionResult (not served by any registry): only the type
// the app's onConnectionFailed(ConnectionResult) names.
package com.google.android.gms.common;

/**
 * Empty here, unlike Play services' ConnectionResult, which carries an error code and a
 * resolution.
 */
public class ConnectionResult {
}
