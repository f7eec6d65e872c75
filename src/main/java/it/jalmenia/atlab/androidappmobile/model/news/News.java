package it.jalmenia.atlab.androidappmobile.model.news;

import android.os.Parcel;
import android.os.Parcelable;

public class News implements Parcelable {

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel source) {
            return new News(source);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    private String titolo;
    private String descrizione;
    private String urlImmagine;

    public News() {}

    public News(Parcel in) {
        // Reads in writeToParcel's order. Swapping two reads would not fail; it would put each
        // string into the wrong field.
        titolo = in.readString();
        descrizione = in.readString();
        urlImmagine = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titolo);
        dest.writeString(descrizione);
        dest.writeString(urlImmagine);
    }
}
