/*
 * Chooses each preference key by build type: the GAL app gets the gal/onc keys, and any other
 * TipoApp gets the vmd keys.
 */
package it.jalmenia.atlab.androidappmobile.commons;

public final class Constants
{

	public static final String PREF_DEBUG = Version.TIPO_APP.equals(TipoApp.GAL) ? "pref_debug_gal" : "pref_debug_vmd";

	public static final String PREF_AREA = Version.TIPO_APP.equals(TipoApp.GAL) ? "pref_area_onc" : "pref_area_vmd";

	public static final String PREF_REST_URL = Version.TIPO_APP.equals(TipoApp.GAL) ? "pref_rest_url_onc" : "pref_rest_url_vmd";
}
