/*
 * Robolectric shadow that turns the zoom controller's enable and visibility setters into no-ops
 * and always reports it as hidden, so these calls never reach the real controls.
 */
package it.ixvatro.ciaotrip.android;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in (Robolectric shadow) for the zoom buttons osmdroid's MapView keeps: Robolectric
 * leaves their controls null, so osmdroid's calls on them would fail. The buttons stay hidden.
 */
@Implements(ZoomButtonsController.class)
public class ShadowZoomButtonsController {

	@Implementation
	protected void setZoomInEnabled(boolean enabled) {
	}

	@Implementation
	protected void setZoomOutEnabled(boolean enabled) {
	}

	@Implementation
	protected void setVisible(boolean visible) {
	}

	@Implementation
	protected boolean isVisible() {
		// Fixed at false, matching setVisible, which stores nothing.
		return false;
	}
}
