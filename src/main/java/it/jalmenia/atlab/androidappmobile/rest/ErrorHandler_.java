/*
 * Subclass of ErrorHandler; getInstance_ creates a fresh one on every call, keeping the given
 * Context.
 */
package it.jalmenia.atlab.androidappmobile.rest;

import android.content.Context;

public final class ErrorHandler_ extends ErrorHandler {
  private Context context_;

  private ErrorHandler_(Context context) {
	    context_ = context;
	  }

  public static ErrorHandler_ getInstance_(Context context) {
    return new ErrorHandler_(context);
  }

}
