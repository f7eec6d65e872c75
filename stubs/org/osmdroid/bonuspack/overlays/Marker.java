/*
 * Stand-in for the osmdroid-bonuspack Marker (bonuspack is not served by any registry), built on
 * osmdroid 4.3's Overlay: draws its icon with the icon's bottom centre at its GeoPoint, and a tap
 * on the icon calls its OnMarkerClickListener. It opens no info window.
 */
package org.osmdroid.bonuspack.overlays;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.MotionEvent;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;

public class Marker extends Overlay {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker, MapView mapView);
	}

	private Drawable mIcon;
	private GeoPoint mPosition;
	private String mTitle;
	private String mSnippet;
	private Object mRelatedObject;
	private OnMarkerClickListener mOnMarkerClickListener;

	public Marker(MapView mapView) {
		super(mapView.getContext());
		// default icon until setIcon: a red dot 24 dp wide
		ShapeDrawable dot = new ShapeDrawable(new OvalShape());
		// bonuspack's default icon is a pin image, not this dot.
		int size = (int) (24 * mScale);
		dot.setIntrinsicWidth(size);
		dot.setIntrinsicHeight(size);
		dot.getPaint().setColor(Color.RED);
		mIcon = dot;
	}

	public void setIcon(Drawable icon) {
		mIcon = icon;
	}

	public void setPosition(GeoPoint position) {
		mPosition = position;
	}

	public GeoPoint getPosition() {
		return mPosition;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setSnippet(String snippet) {
		mSnippet = snippet;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public void setRelatedObject(Object relatedObject) {
		mRelatedObject = relatedObject;
	}

	public Object getRelatedObject() {
		return mRelatedObject;
	}

	/** The app passes only null (no bubble on a tap); this stand-in opens no info window anyway. */
	public void setInfoWindow(Object infoWindow) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	/** Where the icon lies on the map view, in unrotated view pixels. */
	private Rect iconBounds(Projection projection) {
		Point p = projection.toPixels(mPosition, null);
		int w = mIcon.getIntrinsicWidth();
		int h = mIcon.getIntrinsicHeight();
		// The anchor is fixed at the icon's bottom centre; bonuspack's setAnchor can move it.
		return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
	}

	@Override
	protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow)
			return;
		mIcon.setBounds(iconBounds(mapView.getProjection()));
		mIcon.draw(canvas);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.unrotateAndScalePoint((int) event.getX(), (int) event.getY(), null);
		// With no listener a tap is not taken here, unlike bonuspack, which then opens the info
		// window and centres the map on the marker.
		if (mOnMarkerClickListener == null || !iconBounds(projection).contains(tap.x, tap.y))
			return false;
		return mOnMarkerClickListener.onMarkerClick(this, mapView);
	}
}
