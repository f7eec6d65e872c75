/*
 * Stand-in for the osmdroid-bonuspack FolderOverlay (bonuspack is not served by any registry),
 * built on osmdroid 4.3's Overlay: holds a list of overlays, draws them in order and hands a tap
 * to them, topmost first, until one takes it.
 */
package org.osmdroid.bonuspack.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.List;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayManager;

public class FolderOverlay extends Overlay {

	// osmdroid's own overlay list (no tiles): it draws each item's shadow and normal pass
	private final OverlayManager mItems = new OverlayManager(null);

	public FolderOverlay(Context context) {
		super(context);
	}

	public boolean add(Overlay item) {
		return mItems.add(item);
	}

	public List<Overlay> getItems() {
		return mItems;
	}

	@Override
	protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// both of the items' passes are drawn in the folder's normal pass
		if (!shadow)
			mItems.onDraw(canvas, mapView);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
		return mItems.onSingleTapConfirmed(event, mapView);
	}
}
