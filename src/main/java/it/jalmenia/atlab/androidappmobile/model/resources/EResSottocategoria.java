/*
 * Names the five subcategories that a resource can belong to.
 */
package it.jalmenia.atlab.androidappmobile.model.resources;

/**
 * Subcategory of a resource, one for each kind of content the app shows.
 */
public enum EResSottocategoria {
	ATTRATTORE, ITINERARIO, EVENTO, SERVIZIO, NEWS
}
