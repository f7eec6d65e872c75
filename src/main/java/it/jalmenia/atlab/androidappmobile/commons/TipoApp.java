/*
 * Enumerates the three values that Version.TIPO_APP can select for a build.
 */
package it.jalmenia.atlab.androidappmobile.commons;

public enum TipoApp {
	GAL,
	GALATINA,
    ZOLLINO
}
