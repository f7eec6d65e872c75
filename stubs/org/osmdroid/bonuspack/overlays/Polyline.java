/*
 * Stand-in for the osmdroid-bonuspack Polyline (bonuspack is not served by any registry), built
 * on osmdroid 4.3's Overlay: draws a blue line through its points.
 */
package org.osmdroid.bonuspack.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;

public class Polyline extends Overlay {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<GeoPoint> mPoints = new ArrayList<GeoPoint>();

	public Polyline(Context context) {
		super(context);
		mPaint.setStyle(Paint.Style.STROKE);
		// Colour and width are fixed here, while the bonuspack Polyline lets setColor and setWidth
		// change them.
		mPaint.setColor(Color.BLUE);
		mPaint.setStrokeWidth(5 * mScale);
	}

	public void setPoints(List<GeoPoint> points) {
		mPoints = new ArrayList<GeoPoint>(points);
	}

	@Override
	protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || mPoints.size() < 2)
			return;
		Projection projection = mapView.getProjection();
		Path path = new Path();
		for (int i = 0; i < mPoints.size(); i++) {
			Point p = projection.toPixels(mPoints.get(i), null);
			if (i == 0)
				path.moveTo(p.x, p.y);
			else
				path.lineTo(p.x, p.y);
		}
		canvas.drawPath(path, mPaint);
	}
}
