/*
 * Holds a comune summary as seven strings, from idArticle through cap, and can be serialized.
 * latitude and longitude are stored as text, not numbers. Three fields have getters, and toString
 * prints all seven.
 */
package it.jalmenia.atlab.platform.dto;

import java.io.Serializable;

public class CompactComune implements Serializable {
	

	private static final long serialVersionUID = 2151012704146390866L;
	private String idArticle;
	private String titolo;
	private String descrizioneBreve;
	private String foto;
	private String latitude;
	private String longitude;
	private String cap;
	public final String getIdArticle() {
		return idArticle;
	}
	public final String getTitolo() {
		return titolo;
	}
	public final String getFoto() {
		return foto;
	}
	@Override
	public String toString() {
		// With %s throughout, null fields print as null rather than failing.
		return String
				.format("CompactComune [idArticle=%s, titolo=%s, descrizioneBreve=%s, foto=%s, latitude=%s, longitude=%s, cap=%s]",
						idArticle, titolo, descrizioneBreve, foto, latitude,
						longitude, cap);
	}
	
	
}
