/*
 * Stand-in for the osmdroid-bonuspack RoadManager (bonuspack is not served by any registry): a
 * road for waypoints, and the map line that shows a road.
 */
package org.osmdroid.bonuspack.routing;

import android.content.Context;

import java.util.ArrayList;

import org.osmdroid.bonuspack.overlays.Polyline;
import org.osmdroid.util.GeoPoint;

public abstract class RoadManager {

	public abstract Road getRoad(ArrayList<GeoPoint> waypoints);

	public static Polyline buildRoadOverlay(Road road, Context context) {
		Polyline line = new Polyline(context);
		line.setPoints(road.mRouteHigh);
		return line;
	}
}
