package it.jalmenia.atlab.androidappmobile.model.resources;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class News extends Resource {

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

    private Date startValidity;
    private Date endValidity;

    public News() {}

    /**
     * Reads the Resource fields, then the two validity dates as epoch milliseconds, in the order
     * they were written.
     */
    public News(Parcel in) {
        super(in);
        startValidity = new Date(in.readLong());
        endValidity = new Date(in.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Resource part goes first so that the subclass's Parcel constructor can call
        // super(in) and then read the dates. Both dates must be non-null, since getTime is called
        // on each.
        super.writeToParcel(dest, flags);
        dest.writeLong(startValidity.getTime());
        dest.writeLong(endValidity.getTime());
    }
}
