/*
 * Concrete ArrayList of ComunePreview, so its element type survives erasure and can be read by
 * reflection.
 */
package it.jalmenia.atlab.androidappmobile.rest.java.util;

import it.jalmenia.atlab.androidappmobile.rest.bean.comune.ComunePreview;

import java.util.ArrayList;

public class List_ComunePreview extends ArrayList<ComunePreview> {

}
