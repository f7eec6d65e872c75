package it.jalmenia.atlab.androidappmobile.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A user profile type (tipologia) from the server's bussola items.
 */
public class Profile implements Parcelable, Serializable {
    /**
     * Pinning the version to 1 keeps serialized Profiles readable after compatible class edits.
     * Changing it makes previously serialized Profiles fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private String tipologia;

    public Profile() {
    }

    /**
     * Reads the long id before tipologia, matching writeToParcel. Content rebuilds its profile
     * through this constructor via CREATOR.
     */
    protected Profile(Parcel in) {
        id = in.readLong();
        tipologia = in.readString();
    }

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(tipologia);
    }

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final String getTipologia() {
        return tipologia;
    }

    public final void setTipologia(String tipologia) {
        this.tipologia = tipologia;
    }
}
