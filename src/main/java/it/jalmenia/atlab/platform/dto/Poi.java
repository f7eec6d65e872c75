/*
 * Extends CompactPoi with contact, descriptive, address and gallery fields. It declares its own
 * private categoryIds and category, which hide the parent's fields of the same names, so each
 * object stores two separate copies of each.
 */
package it.jalmenia.atlab.platform.dto;

import java.util.ArrayList;
import java.util.List;

public class Poi extends CompactPoi {
	private static final long serialVersionUID = -7648862748534916313L;
	private String descrizione;
	private String telefono;
	private String cellulare;
	private String fax;
	private String email;
	private String sitoWeb;
	private String materialiCostruttivi;
	private String cenniStorici;
	private String accessibilita;
	private String attrezzature;
	private String proprieta;
	private String secolo;
	private String categoryIds;
	private String category;
	private String fonti;
	private String statoDiConservazione;
	private String cap;
	private String indirizzo;
	private String civico;
	/**
	 * fotoGallery and mediaGallery start as empty lists. fotoGalleryUser, fotoGalleryUserThumbnail
	 * and fotoGalleryThumbnail start as null, so those three need a null check.
	 */
	private List<String> fotoGallery = new ArrayList<>();
	private List<String> fotoGalleryUser; 
	private List<String> mediaGallery = new ArrayList<>();
	private List<String> fotoGalleryUserThumbnail;
	private List<String> fotoGalleryThumbnail;
	
	public final String getDescrizione() {
		return descrizione;
	}
	public final String getTelefono() {
		return telefono;
	}
	
	
}
