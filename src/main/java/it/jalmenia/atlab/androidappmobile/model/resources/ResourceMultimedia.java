package it.jalmenia.atlab.androidappmobile.model.resources;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ResourceMultimedia implements Parcelable {

    public static final Creator<ResourceMultimedia> CREATOR = new Creator<ResourceMultimedia>() {
        @Override
        public ResourceMultimedia createFromParcel(Parcel source) {
            return new ResourceMultimedia(source);
        }

        @Override
        public ResourceMultimedia[] newArray(int size) {
            return new ResourceMultimedia[size];
        }
    };
    private int id;
    private String uri;
    private String description;
    private String type;
    private boolean cover;
    private Date date;
    public ResourceMultimedia() {}

    public ResourceMultimedia(Parcel in) {
        id = in.readInt();
        uri = in.readString();
        description = in.readString();
        type = in.readString();
        // cover travels as an int: true is written as 1, and only 1 reads back as true, so any
        // other value means false.
        cover = in.readInt() == 1;
        date = new Date(in.readLong());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(uri);
        dest.writeString(description);
        dest.writeString(type);
        dest.writeInt(cover ? 1 : 0);
        // date must be non-null here, since getTime is called on it. It is stored as epoch
        // milliseconds and rebuilt with new Date.
        dest.writeLong(date.getTime());
    }
}
