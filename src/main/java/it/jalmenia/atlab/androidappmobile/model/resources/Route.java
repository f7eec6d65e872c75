package it.jalmenia.atlab.androidappmobile.model.resources;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Route extends Resource {

    public static final Creator<Route> CREATOR = new Creator<Route>() {
        @Override
        public Route createFromParcel(Parcel source) {
            return new Route(source);
        }

        @Override
        public Route[] newArray(int size) {
            return new Route[size];
        }
    };

    private Date startAvailability;
    private Date endAvailability;
    private List<POI> listOfPOIs;

    public Route() {}

    public Route(Parcel in) {
        super(in);
        startAvailability = new Date(in.readLong());
        endAvailability = new Date(in.readLong());
        listOfPOIs = new ArrayList<>();
        // Each POI in the list is rebuilt through POI.CREATOR, so it reads its own Resource fields
        // and dates. The list order written by writeTypedList is kept.
        in.readTypedList(listOfPOIs, POI.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(startAvailability.getTime());
        dest.writeLong(endAvailability.getTime());
        dest.writeTypedList(listOfPOIs);
    }
}
