/*
 * Stand-in for the osmdroid-bonuspack MapQuestRoadManager, which replaces the MapQuest routing
 * server (bonuspack is not served by any registry, and there is no network): the road is computed
 * here, with no request, as the straight legs between the waypoints in order; its length is the
 * sum of the legs' great-circle distances and its duration that length driven at 50 km/h.
 */
package org.osmdroid.bonuspack.routing;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

public class MapQuestRoadManager extends RoadManager {

	private static final double SPEED_KMH = 50;

	/** The key is the MapQuest account's; no server is asked here, so it is not used. */
	public MapQuestRoadManager(String key) {
	}

	@Override
	public Road getRoad(ArrayList<GeoPoint> waypoints) {
		Road road = new Road();
		road.mRouteHigh = new ArrayList<GeoPoint>(waypoints);
		if (waypoints.size() < 2) {
			road.mStatus = Road.STATUS_INVALID;
			return road;
		}
		for (int i = 1; i < waypoints.size(); i++)
			road.mLength += waypoints.get(i - 1).distanceTo(waypoints.get(i)) / 1000.0;
		road.mDuration = road.mLength / SPEED_KMH * 3600;
		road.mStatus = Road.STATUS_OK;
		return road;
	}
}
