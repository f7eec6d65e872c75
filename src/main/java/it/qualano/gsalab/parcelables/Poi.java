/*
 * Carries a point of interest, with id, title, description, category and two coordinates, across
 * Android Parcels. writeToParcel and the Parcel constructor must keep the same field order, a
 * long, three strings and two doubles, or values land in the wrong fields; CREATOR rebuilds
 * instances through that constructor.
 */
package it.qualano.gsalab.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

public class Poi implements Parcelable {

	private long id;
	private String title;
	private String description;
	private String category;
	private double lon;
	private double lan;

	public Poi() {
	}

	public Poi(Parcel p) {

		id = p.readLong();

		title = p.readString();
		description = p.readString();
		category = p.readString();

		lon = p.readDouble();
		lan = p.readDouble();

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);

		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(category);

		dest.writeDouble(lon);
		dest.writeDouble(lan);

	}

	public static final Parcelable.Creator<Poi> CREATOR = new Parcelable.Creator() {
		public Poi createFromParcel(Parcel in) {
			return new Poi(in);
		}

		public Poi[] newArray(int size) {
			return new Poi[size];
		}
	};

}
