/*
 * Base Parcelable record of contact details, which Municipality and User extend by appending their
 * own fields after these six. Subclass Parcel constructors call Stakeholder(Parcel) first, and
 * their writeToParcel calls super first. The order id, completeName, tel, mobileTel, email,
 * webSite must therefore stay the prefix of every subclass parcel.
 */
package it.jalmenia.atlab.androidappmobile.model.stakeholder;

import android.os.Parcel;
import android.os.Parcelable;

public class Stakeholder implements Parcelable
{
	private int id;
	private String completeName;
	private String tel;
	private String mobileTel;
	private String email;
	private String webSite;
	
	public Stakeholder() {}
	
	public Stakeholder(Parcel in) {
		super();
		id = in.readInt();
		completeName = in.readString();
		tel = in.readString();
		mobileTel = in.readString(); 
		email = in.readString();
		webSite = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(completeName);
		dest.writeString(tel);
		dest.writeString(mobileTel);
		dest.writeString(email); 
		dest.writeString(webSite);
	}
	
	public static final Parcelable.Creator<Stakeholder> CREATOR =  new Parcelable.Creator<Stakeholder>() {
		public Stakeholder createFromParcel(Parcel in) {
			return new Stakeholder(in);
		}
 
		public Stakeholder[] newArray(int size) {
			return new Stakeholder[size];
		}
	};
	
}
