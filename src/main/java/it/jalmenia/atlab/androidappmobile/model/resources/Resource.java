package it.jalmenia.atlab.androidappmobile.model.resources;

import android.os.Parcel;
import android.os.Parcelable;

import it.jalmenia.atlab.androidappmobile.model.content.Content;
import it.jalmenia.atlab.androidappmobile.model.stakeholder.Stakeholder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Resource implements Parcelable {

    public static final Creator<Resource> CREATOR = new Creator<Resource>() {
        @Override
        public Resource createFromParcel(Parcel source) {
            return new Resource(source);
        }

        @Override
        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };

    private int id;
    private String title;
    private String short_description;
    private Date creationDate;
    private Date modifiedDate;
    private Date issuedDate;
    private double lat;
    private double lng;
    private Stakeholder contributor;
    private Stakeholder publisher;
    private Stakeholder creator;
    private List<ResourceMultimedia> multimedia;
    private List<EResSottocategoria> categories;
    private Content description;

    public Resource() {

    }

    public Resource(Parcel in) {
        id = in.readInt();
        title = in.readString();
        short_description = in.readString();
        // Each date comes back from the epoch milliseconds that getTime wrote: 1000 ms round-trips
        // as new Date(1000). This means writeToParcel needs all three dates to be non-null.
        creationDate = new Date(in.readLong());
        modifiedDate = new Date(in.readLong());
        issuedDate = new Date(in.readLong());
        lat = in.readDouble();
        lng = in.readDouble();
        // Each Stakeholder is written with writeParcelable, which records its class. These three
        // reads must stay in contributor, publisher, creator order.
        contributor = in.readParcelable(Stakeholder.class.getClassLoader());
        publisher = in.readParcelable(Stakeholder.class.getClassLoader());
        creator = in.readParcelable(Stakeholder.class.getClassLoader());
        multimedia = new ArrayList<>();
        in.readTypedList(multimedia, ResourceMultimedia.CREATOR);
        categories = new ArrayList<>();
        // categories was written with writeList, which tags each element with its type so that
        // readList can rebuild it. multimedia instead uses a typed list read through
        // ResourceMultimedia.CREATOR.
        in.readList(categories, null);
        description = in.readParcelable(Content.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(short_description);
        dest.writeLong(creationDate.getTime());
        dest.writeLong(modifiedDate.getTime());
        dest.writeLong(issuedDate.getTime());
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeParcelable(contributor, flags);
        dest.writeParcelable(publisher, flags);
        dest.writeParcelable(creator, flags);
        dest.writeTypedList(multimedia);
        dest.writeList(categories);
        dest.writeParcelable(description, flags);
    }
}
