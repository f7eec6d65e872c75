/*
 * Extends Stakeholder with descriptive text fields and a lat/lng position, and makes them
 * Parcelable so a Municipality can be passed between Android components. The Parcel constructor
 * first lets Stakeholder read its own fields, then reads the twelve strings and two doubles.
 * writeToParcel writes them back in exactly the same order, and CREATOR rebuilds instances through
 * that constructor.
 */
package it.jalmenia.atlab.androidappmobile.model.stakeholder;

import android.os.Parcel;
import android.os.Parcelable;

public class Municipality extends Stakeholder {

	private String descrizioneBreve;
	private String descrizione;
	private String cap;
	private String superficie;
	private String abitanti;
	private String denominazioneAbitanti;
	private String risorse;
	private String cenniStorici;
	private String tradizioni;
	private String certificazioni;
	private String riconoscimenti;
	private String comeArrivare;
	private double lat;
	private double lng;
	
	/**
	 * Leaves every string null and lat/lng at 0.0.
	 */
	public Municipality() {}
	
	/**
	 * The reads must mirror writeToParcel field for field. A Parcel carries no field names, so
	 * inserting or reordering one field on either side shifts every later value.
	 */
	public Municipality(Parcel in) {
		super(in);
		descrizioneBreve = in.readString();
		descrizione = in.readString();
		cap = in.readString();
		superficie = in.readString();
		abitanti = in.readString();
		denominazioneAbitanti = in.readString();
		risorse = in.readString();
		cenniStorici = in.readString();
		tradizioni = in.readString();
		certificazioni = in.readString();
		riconoscimenti = in.readString();
		comeArrivare = in.readString();
		lat = in.readDouble();
		lng = in.readDouble();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(descrizioneBreve);
		dest.writeString(descrizione);
		dest.writeString(cap);
		dest.writeString(superficie);
		dest.writeString(abitanti);
		dest.writeString(denominazioneAbitanti);
		dest.writeString(risorse);
		dest.writeString(cenniStorici);
		dest.writeString(tradizioni);
		dest.writeString(certificazioni);
		dest.writeString(riconoscimenti);
		dest.writeString(comeArrivare);
		// The two doubles come last on both sides, so a field added after them here must also be
		// read after them in the constructor.
		dest.writeDouble(lat);
		dest.writeDouble(lng);
	}
	
	public static final Parcelable.Creator<Municipality> CREATOR =  new Parcelable.Creator<Municipality>() {
        public Municipality createFromParcel(Parcel in) {
            return new Municipality(in);
        }

        public Municipality[] newArray(int size) {
            return new Municipality[size];
        }
    };
	
}
