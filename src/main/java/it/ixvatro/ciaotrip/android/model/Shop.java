/*
 * Serializable value object for one shop, filled by a single constructor call with no setters
 * afterwards; every field, coordinates included, is kept as a String.
 */
package it.ixvatro.ciaotrip.android.model;

import java.io.Serializable;

public class Shop implements Serializable {

	/**
	 * Explicit version id for Java serialization; it stays the same across field changes unless
	 * edited here.
	 */
	private static final long 	serialVersionUID 		= 1L;
	
	private String 							id;
	private String 							name;
	private String 							description;
	/**
	 * Latitude and longitude are held as text, so callers must parse them before doing any
	 * arithmetic.
	 */
	private String 							lat;
	private String 							lon;
	private String 							country;	
	private String 							city;	
	private String 							address;
	private String 							formatted_address;
	private String 							phone;
	private String 							website;
	private String 							email;
	private String 							cover;
	private String 							source;
	private String 							reference;
	private String 							createdBy;
	private String 							createdOn;


	/**
	 * Takes all seventeen fields positionally, so callers must keep this argument order; no
	 * argument is checked, and any may be null.
	 */
	public Shop(String id, String name, String description, String lat, String lon, String country, String city, String address,
							String formatted_address, String phone, String website, String email, String cover, String source,
							String reference, String createdBy, String createdOn) {
		super();
	
		this.id = id;
		this.name = name;
		this.description = description;
		this.lat = lat;
		this.lon = lon;
		this.country = country;
		this.city = city;
		this.address = address;
		this.formatted_address = formatted_address;
		this.phone = phone;
		this.website = website;
		this.email = email;
		this.cover = cover;
		this.source = source;
		this.reference = reference;
		this.createdBy = createdBy;
		this.createdOn = createdOn;
	}
	
	
	/**
	 * Only six fields have getters; the other fields are reachable only through serialization.
	 */
	public final String getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final String getDescription() {
		return description;
	}

	public final String getLat() {
		return lat;
	}

	public final String getLon() {
		return lon;
	}

	public final String getFormatted_address() {
		return formatted_address;
	}
}
