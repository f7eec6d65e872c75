/*
 * Immutable, serializable gallery entry, built once from a title, a description and an image URL.
 */
package it.jalmenia.atlab.androidappmobile.model.poi;

import java.io.Serializable;

/**
 * One image of a POI's gallery: a title, a description and the image's URL.
 */
public class POIMultimedia implements Serializable {

	/**
	 * A fixed serial version keeps serialized entries readable by this class.
	 */
	private static final long serialVersionUID = 1L;

	private final String titolo;
	private final String descrizione;
	private final String url;

	public POIMultimedia(String titolo, String descrizione, String url) {
		this.titolo = titolo;
		this.descrizione = descrizione;
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}
}
