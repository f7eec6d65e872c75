/*
 * Serializable base that gives each subclass a private error string set at construction, with no
 * accessor in this class.
 */
package it.jalmenia.atlab.platform.web.model;

import java.io.Serializable;

public class ErrorAware implements Serializable{

	private static final long serialVersionUID = -5488278626873315255L;
	private String error = "";
}
