/*
 * Checked exception with no members beyond the default constructor.
 */
package it.ixvatro.android.utils;

public class MyException extends Exception {
	private static final long serialVersionUID = 1L;

}
