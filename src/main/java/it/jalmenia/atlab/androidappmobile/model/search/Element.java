/*
 * One entry of BussolaItems: a numeric id paired with its nome string.
 */
package it.jalmenia.atlab.androidappmobile.model.search;

public final class Element
{
	long id;
	String nome;

	public final long getId()
	{
		return id;
	}

	public final String getNome()
	{
		return nome;
	}

}
