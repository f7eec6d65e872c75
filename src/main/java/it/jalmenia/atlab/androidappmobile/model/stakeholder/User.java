/*
 * Extends Stakeholder with account data, interests and a Profile. All of these are written to and
 * read from a Parcel in one fixed order after the Stakeholder fields.
 */
package it.jalmenia.atlab.androidappmobile.model.stakeholder;

import android.os.Parcel;
import android.os.Parcelable;

import it.jalmenia.atlab.androidappmobile.model.profile.Profile;
import it.jalmenia.atlab.androidappmobile.model.resources.EResSottocategoria;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class User extends Stakeholder
{
	
	private String username;
	private String password;
	private Date birthday;
	private String nationality;
	private List<EResSottocategoria> interests;
	private Profile profile;
	
	public User() {}
	
	public User(Parcel in) {
		super(in);
		username = in.readString();
		password = in.readString();
		// birthday travels as a Serializable, so a null date written by writeSerializable comes
		// back as null.
		birthday = (Date) in.readSerializable();
		nationality = in.readString();
		// readList fills an existing list, so an empty one is created first. A null interests list
		// written on the other side comes back as this empty list.
		interests = new ArrayList<EResSottocategoria>();
		in.readList(interests, null);
		// Profile is read last with its own class loader, matching writeParcelable as the final
		// write.
		profile = in.readParcelable(Profile.class.getClassLoader());
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(username);
		dest.writeString(password);
		dest.writeSerializable(birthday);
		dest.writeString(nationality);
		dest.writeList(interests);
		dest.writeParcelable(profile, flags);
	}
	
	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
		public User createFromParcel(Parcel in) {
			return new User(in);
		}
 
		public User[] newArray(int size) {
			return new User[size];
		}
	};
}
