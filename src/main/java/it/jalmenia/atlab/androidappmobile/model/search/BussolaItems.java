/*
 * Holds the list of Element entries that getBussolaItems in RestClient returns.
 */
package it.jalmenia.atlab.androidappmobile.model.search;

import java.util.List;

public class BussolaItems
{

	List<Element> items;

	public final List<Element> getItems()
	{
		return items;
	}


}
