/*
 * Fixes at compile time which TipoApp value this build uses, here GAL.
 */
package it.jalmenia.atlab.androidappmobile.commons;

public final class Version {
    public static final TipoApp TIPO_APP = TipoApp.GAL;
}
