// Stand-in for the Google Maps v2 map controls settings (not served): there are no controls to show.
package com.google.android.gms.maps;

public final class UiSettings {

	UiSettings() {
	}

	public final void setZoomControlsEnabled(boolean enabled) {
	}

	public final void setMyLocationButtonEnabled(boolean enabled) {
	}
}
