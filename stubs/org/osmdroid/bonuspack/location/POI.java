/*
 * Stand-in for the osmdroid-bonuspack POI record (bonuspack is not served by any registry): the
 * plain point-of-interest fields the map code fills in.
 */
package org.osmdroid.bonuspack.location;

import org.osmdroid.util.GeoPoint;

public class POI {

	public long mId;
	public String mType;
	public String mCategory;
	public String mDescription;
	public GeoPoint mLocation;
}
