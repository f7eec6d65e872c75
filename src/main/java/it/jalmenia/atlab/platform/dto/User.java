/*
 * Holds a user profile: numeric user and company ids, username and password with an encrypted
 * flag, personal data, locale, nationality, profile and interests. Fields are protected so
 * subclasses can reach them. Only username and emailAddress have setters, and every accessor is
 * final, so subclasses cannot override any of them.
 */
package it.jalmenia.atlab.platform.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

public class User implements Serializable {
	

	private static final long serialVersionUID = 6536162304430540591L;
	protected long userId;
	protected long companyId;
	protected boolean passwordEncrypted;
	protected String username;
	protected String password;
	protected String name;
	protected String surname;
	protected Date birthDay;
	protected String gender;
	protected String emailAddress;
	protected Locale locale;
	protected String nationality;
	protected String profile;
	/**
	 * getInterests returns this array itself, so writing to its elements changes the user.
	 */
	protected String[] interests;
	
	public final long getUserId() {
		return userId;
	}
	public final String getName() {
		return name;
	}
	public final String getSurname() {
		return surname;
	}
	public final String getUsername() {
		return username;
	}
	public final void setUsername(String username) {
		this.username = username;
	}
	public final String getPassword() {
		return password;
	}
	public final String getEmailAddress() {
		return emailAddress;
	}
	public final void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
	public final String getNationality() {
		return nationality;
	}
	public final String getProfile() {
		return profile;
	}
	public final String[] getInterests() {
		return interests;
	}
	

	
}
