/*
 * Concrete ArrayList of Poi whose element type stays readable through reflection.
 */
package it.jalmenia.atlab.androidappmobile.rest.java.util;

import it.jalmenia.atlab.platform.dto.Poi;

import java.util.ArrayList;

public class List_Poi extends ArrayList<Poi> {

}
