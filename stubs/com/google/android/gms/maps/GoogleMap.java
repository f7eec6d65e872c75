// Stand-in for the Google Maps v2 map (not served): draws nothing, keeps the camera position it is moved to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {

	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
	private final UiSettings uiSettings = new UiSettings();

	GoogleMap() {
	}

	/** No location dot is drawn. */
	public final void setMyLocationEnabled(boolean enabled) {
	}

	public final void moveCamera(CameraUpdate update) {
		cameraPosition = new CameraPosition(update.target, update.zoom);
	}

	public final UiSettings getUiSettings() {
		return uiSettings;
	}

	public final CameraPosition getCameraPosition() {
		return cameraPosition;
	}
}
