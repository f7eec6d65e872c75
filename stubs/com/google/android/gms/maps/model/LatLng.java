// Stand-in for the Google Maps v2 point (not served): a latitude and a longitude.
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// Kept as given; the real LatLng clamps latitude to ±90 and wraps longitude.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
