package it.jalmenia.atlab.androidappmobile.model.poi;

import android.os.Parcel;
import android.os.Parcelable;

public class POICategoria implements Parcelable {

    public static final Creator<POICategoria> CREATOR = new Creator<POICategoria>() {
        @Override
        public POICategoria createFromParcel(Parcel source) {
            return new POICategoria(source);
        }

        @Override
        public POICategoria[] newArray(int size) {
            return new POICategoria[size];
        }
    };

    private String id;
    private String nome;
    private String nomeTema;
    private String urlIcon;
    private String urlIconMarker;

    public POICategoria() {
    }

    public POICategoria(Parcel in) {
        id = in.readString();
        nome = in.readString();
        nomeTema = in.readString();
        urlIcon = in.readString();
        urlIconMarker = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nome);
        dest.writeString(nomeTema);
        dest.writeString(urlIcon);
        dest.writeString(urlIconMarker);
    }

    /**
     * Returns only nome, which is what POI.toString shows for the category. A null nome is printed
     * there as "null".
     */
    @Override
    public String toString() {
        return this.nome;
    }
}
