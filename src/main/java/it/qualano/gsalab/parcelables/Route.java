/*
 * Holds a route's title, description and product list, and moves them through an Android Parcel
 * via CREATOR. writeToParcel writes title, description, then the whole list as one Serializable
 * value, and the Parcel constructor reads them back in that same order. The setter keeps the given
 * list object and the getter returns it.
 */
package it.qualano.gsalab.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

import it.ixvatro.ciaotrip.android.model.Product;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An itinerary: a title, a description and the products (POIs) along it. It travels both as a
 * Parcelable intent extra and inside a Serializable list of routes.
 */
public class Route implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String description;
	private List<Product> poiList;

	public Route() {
	}

	@SuppressWarnings("unchecked")
	protected Route(Parcel in) {
		// Reads must follow the write order in writeToParcel: title, description, list.
		title = in.readString();
		description = in.readString();
		// Unchecked cast: whatever Serializable the parcel holds becomes the list; a null written
		// for a null list reads back as null.
		poiList = (List<Product>) in.readSerializable();
	}

	public static final Creator<Route> CREATOR = new Creator<Route>() {
		@Override
		public Route createFromParcel(Parcel in) {
			return new Route(in);
		}

		@Override
		public Route[] newArray(int size) {
			return new Route[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(description);
		// Copying into an ArrayList makes the written value a Serializable list whatever List type
		// was set; a null list is written as null.
		dest.writeSerializable(poiList == null ? null : new ArrayList<Product>(poiList));
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final List<Product> getPoiList() {
		return poiList;
	}

	public final void setPoiList(List<Product> poiList) {
		this.poiList = poiList;
	}
}
