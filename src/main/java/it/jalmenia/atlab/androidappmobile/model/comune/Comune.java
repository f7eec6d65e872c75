/*
 * Municipality with an id, a title and a photo, passed between components as a Parcelable.
 * writeToParcel writes the three strings in the order id, titolo, foto, and the Parcel constructor
 * reads them back in the same order. Changing one side without the other would mix up the fields.
 */
package it.jalmenia.atlab.androidappmobile.model.comune;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A municipality offered by the POI search. Its text is its title, which the search sends as the
 * municipality filter.
 */
public class Comune implements Parcelable {

	private String id;
	private String titolo;
	private String foto;

	public Comune() {
	}

	protected Comune(Parcel in) {
		id = in.readString();
		titolo = in.readString();
		foto = in.readString();
	}

	public static final Creator<Comune> CREATOR = new Creator<Comune>() {
		@Override
		public Comune createFromParcel(Parcel in) {
			return new Comune(in);
		}

		@Override
		public Comune[] newArray(int size) {
			return new Comune[size];
		}
	};

	@Override
	public int describeContents() {
		// None of the fields is a file descriptor, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(titolo);
		dest.writeString(foto);
	}

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getTitolo() {
		return titolo;
	}

	public final void setTitolo(String titolo) {
		this.titolo = titolo;
	}

	public final void setFoto(String foto) {
		this.foto = foto;
	}

	@Override
	public String toString() {
		// Null when titolo was never set.
		return titolo;
	}
}
