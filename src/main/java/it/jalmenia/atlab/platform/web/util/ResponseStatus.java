/*
 * Status values, each defined in both upper-case and lower-case spelling.
 */
package it.jalmenia.atlab.platform.web.util;

public enum ResponseStatus {

	SUCCESS, ERROR,

	success, error;

}
