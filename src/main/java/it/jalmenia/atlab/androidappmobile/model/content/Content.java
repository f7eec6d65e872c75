/*
 * Holds a content item made of an int id, a description string and a Profile, and moves it through
 * an Android Parcel. The Parcel constructor reads the fields in the same order that writeToParcel
 * writes them.
 */
package it.jalmenia.atlab.androidappmobile.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import it.jalmenia.atlab.androidappmobile.model.profile.Profile;

public class Content implements Parcelable {

    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel source) {
            return new Content(source);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };

    private int id;
    private String description;
    private Profile profile;

    public Content() {}

    public Content(Parcel in) {
        id = in.readInt();
        description = in.readString();
        // The profile is written with writeParcelable, which records its class first. If no
        // profile was set, it comes back as null. The class loader lets the Profile class be found
        // when it is read.
        profile = in.readParcelable(Profile.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(description);
        dest.writeParcelable(profile, flags);
    }
}
