// Stand-in for the Google Maps v2 camera position (not served): where the map's centre is and its zoom.
package com.google.android.gms.maps.model;

/**
 * Lacks the real class's tilt and bearing.
 */
public final class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
