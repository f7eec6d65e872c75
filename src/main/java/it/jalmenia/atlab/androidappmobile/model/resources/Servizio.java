package it.jalmenia.atlab.androidappmobile.model.resources;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Servizio extends Resource {

    public static final Creator<Servizio> CREATOR = new Creator<Servizio>() {
        @Override
        public Servizio createFromParcel(Parcel source) {
            return new Servizio(source);
        }

        @Override
        public Servizio[] newArray(int size) {
            return new Servizio[size];
        }
    };

    private Date startAvailability;
    private Date endAvailability;
    private String address;

    public Servizio() {}

    /**
     * Reads the Resource fields, the two dates as epoch milliseconds, then the address, matching
     * the write order.
     */
    public Servizio(Parcel in) {
        super(in);
        startAvailability = new Date(in.readLong());
        endAvailability = new Date(in.readLong());
        address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Resource fields go first so the Parcel constructor's super(in) lines up with them.
        // Both dates must be non-null because getTime is called on each; for example, a date at
        // 1000 ms is written as the long 1000.
        super.writeToParcel(dest, flags);
        dest.writeLong(startAvailability.getTime());
        dest.writeLong(endAvailability.getTime());
        dest.writeString(address);
    }

}
