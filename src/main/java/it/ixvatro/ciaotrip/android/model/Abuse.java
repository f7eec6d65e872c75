/*
 * Serializable value holder for an abuse report, made of five strings set in the constructor; only
 * the text can be replaced later, through setText.
 */
package it.ixvatro.ciaotrip.android.model;

import java.io.Serializable;

public class Abuse implements Serializable {
       
	private static final long serialVersionUID = 1L;

	private String description, objectId, objectType, abuseType, text;

	public Abuse(String description, String objectId, String objectType, String abuseType, String text) {
		this.description = description;
		this.objectId = objectId;
		this.objectType = objectType;
		this.abuseType = abuseType;
		this.text = text;
	}
	
	public final String getDescription() { return this.description; }

	public final String getObjectId() { return this.objectId; }

	public final String getObjectType() { return this.objectType; }

	public final String getAbuseType() { return this.abuseType; }

	public final String getText() { return this.text; }

	/**
	 * This is the only mutable field; the other four keep the values passed to the constructor.
	 */
	public final void setText(String text) { this.text = text; }    
    
}
