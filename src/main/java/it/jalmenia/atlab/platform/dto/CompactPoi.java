/*
 * Holds a summary record with string coordinates, category fields, an embedded CompactComune and a
 * list of related CompactPoi, so records can nest inside each other. Poi extends it with full
 * detail.
 */
package it.jalmenia.atlab.platform.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompactPoi implements Serializable {
	
	private static final long serialVersionUID = 6303430036317847872L;
	private String idArticle;
	private String titolo;
	private String foto;
	private String latitudine;
	private String longitudine;
	private String categoryId;
	private String localita;
	private String descrizioneBreve;
	private String categoryIds;
	private String category;
	private String productId;
	private CompactComune comune;
	/**
	 * Starts as an empty ArrayList, so a new instance has zero related entries rather than null.
	 */
	private List<CompactPoi> relatedPoi = new ArrayList<>();
	
	
	public final String getIdArticle() {
		return idArticle;
	}
	public final String getTitolo() {
		return titolo;
	}
	public final String getFoto() {
		return foto;
	}
	public final String getLatitudine() {
		return latitudine;
	}
	public final String getLongitudine() {
		return longitudine;
	}
	public final String getCategoryId() {
		return categoryId;
	}
	
}
