/*
 * Stand-in for the osmdroid-bonuspack Road (bonuspack is not served by any registry): a road as
 * the routing stand-in MapQuestRoadManager computes it.
 */
package org.osmdroid.bonuspack.routing;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

/**
 * Lacks the real Road's nodes, legs and bounding box.
 */
public class Road {

	public static final int STATUS_OK = 0;
	/** No road could be computed (fewer than two waypoints). */
	static final int STATUS_INVALID = -1;

	public int mStatus;
	/** Length in km. */
	public double mLength;
	/** Duration in seconds. */
	public double mDuration;
	/** The points the road passes through, in order. */
	public ArrayList<GeoPoint> mRouteHigh = new ArrayList<GeoPoint>();
}
