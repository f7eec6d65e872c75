/*
 * Holds an interest tag's id and name, with value equality on both fields and Serializable so
 * instances can be stored and restored whole.
 */
package it.jalmenia.atlab.androidappmobile.model.search;

import java.io.Serializable;

/**
 * An interest tag from the server's bussola items. Two tags are equal when id and name are, so a
 * tag keeps its selection after passing through a Bundle.
 */
public class Tag implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String nome;

	public final long getId() {
		return id;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final String getNome() {
		return nome;
	}

	public final void setNome(String nome) {
		this.nome = nome;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Tag)) {
			return false;
		}
		Tag other = (Tag) o;
		// Names are compared with a null check, so two tags with null names and the same id are
		// equal.
		return id == other.id && (nome == null ? other.nome == null : nome.equals(other.nome));
	}

	@Override
	public int hashCode() {
		// Casts the id to int, keeping only its low 32 bits. Equal tags share the id, so they
		// always hash alike.
		return (int) id;
	}
}
