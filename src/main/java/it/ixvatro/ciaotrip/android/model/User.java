/*
 * Serializable user model that extends the platform User DTO with a display name, stored
 * basic-auth credentials, bookmarks, visited places and a photo; username and email address live
 * in the superclass and are set through its setters.
 */
package it.ixvatro.ciaotrip.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Jackson skips JSON properties that match no field or setter instead of failing, so extra fields
 * in a server response do not stop parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User extends it.jalmenia.atlab.platform.dto.User implements Serializable {
	
	private static final long serialVersionUID = -2078105300666296117L;

	private String fullName;
	
	private String basicAuth;
	
	private String basicAuthEmail;
	
	private List<Bookmark> bookmarks;
	
	private List<VisitedPlace> visitedPlaces;

	private String photo;

	/**
	 * Lets Jackson and other reflective code create an empty instance and then fill it through
	 * setters.
	 */
	public User() {}

	public final String getFullName() {
		return fullName;
	}

	public User(String userName, String fullName, String emailAddress, String photo, String bAuth) {
		super();		
		this.setUsername(userName);
		this.fullName = fullName;
		this.setEmailAddress(emailAddress);
		this.photo = photo;
		// basicAuth is read later by UserDAO as the credential sent with a photo upload.
		this.basicAuth = bAuth;
	}

	public final void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public final String getBasicAuth() {
		return basicAuth;
	}

	public final void setBasicAuth(String basicAuth) {
		this.basicAuth = basicAuth;
	}

	public final List<Bookmark> getBookmarks() {
		return bookmarks;
	}

	public final void setBookmarks(List<Bookmark> bookmarks) {
		this.bookmarks = bookmarks;
	}

	public final String getBasicAuthEmail() {
		return basicAuthEmail;
	}

	public final void setBasicAuthEmail(String basicAuthEmail) {
		this.basicAuthEmail = basicAuthEmail;
	}

	public final List<VisitedPlace> getVisitedPlaces() {
		return visitedPlaces;
	}

	public final void setVisitedPlaces(List<VisitedPlace> visitedPlaces) {
		this.visitedPlaces = visitedPlaces;
	}
}
