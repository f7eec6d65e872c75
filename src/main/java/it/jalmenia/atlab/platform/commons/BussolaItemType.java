/*
 * Lists five item kinds with ordinals 0 to 4: POI, ROUTE, EVENT, SERVICE, NEWS.
 */
package it.jalmenia.atlab.platform.commons;

public enum BussolaItemType {
	POI,ROUTE,EVENT,SERVICE,NEWS;
	
}
