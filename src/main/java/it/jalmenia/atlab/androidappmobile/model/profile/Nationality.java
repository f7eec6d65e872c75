/*
 * Serializable nationality with a numeric id and a name, filled through setters.
 */
package it.jalmenia.atlab.androidappmobile.model.profile;

import java.io.Serializable;

/**
 * A nationality from the server's bussola items ("English", "Italian", "German").
 */
public class Nationality implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 0 until setId is called.
	 */
	private long id;
	private String nome;

	public final void setId(long id) {
		this.id = id;
	}

	public final String getNome() {
		return nome;
	}

	public final void setNome(String nome) {
		this.nome = nome;
	}
}
