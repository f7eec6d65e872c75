package it.jalmenia.atlab.androidappmobile.model.resources;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class POI extends Resource {

    public static final Creator<POI> CREATOR = new Creator<POI>() {
        @Override
        public POI createFromParcel(Parcel source) {
            return new POI(source);
        }

        @Override
        public POI[] newArray(int size) {
            return new POI[size];
        }
    };

    private Date startAvailability;
    private Date endAvailability;
    private String address;
    private Date startDate;
    private Date endDate;

    public POI() {}

    /**
     * Read order: the Resource fields, the two availability dates, then the address, then the two
     * dates. It matches writeToParcel.
     */
    public POI(Parcel in) {
        super(in);
        startAvailability = new Date(in.readLong());
        endAvailability = new Date(in.readLong());
        address = in.readString();
        startDate = new Date(in.readLong());
        endDate = new Date(in.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes after the Resource fields, in the same order the constructor reads them. All four
        // dates must be non-null, since getTime is called on each, and each is stored as epoch
        // milliseconds.
        super.writeToParcel(dest, flags);
        dest.writeLong(startAvailability.getTime());
        dest.writeLong(endAvailability.getTime());
        dest.writeString(address);
        dest.writeLong(startDate.getTime());
        dest.writeLong(endDate.getTime());
    }
}
