package it.jalmenia.atlab.androidappmobile.model.resources;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Event extends Resource {

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    private Date startValidity;
    private Date endValidity;
    private String address;

    public Event() {}

    public Event(Parcel in) {
        // super(in) must run first because the Resource fields lead the Parcel. Each date is
        // rebuilt from its millisecond count: a Date at 1000 ms is written as 1000 and read back
        // as new Date(1000).
        super(in);
        startValidity = new Date(in.readLong());
        endValidity = new Date(in.readLong());
        address = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both validity dates must be non-null, or getTime throws a NullPointerException. The Resource
     * fields are written first.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(startValidity.getTime());
        dest.writeLong(endValidity.getTime());
        dest.writeString(address);
    }
}
