/*
 * Adapts the platform CompactComune for this app so that Jackson can bind it from server JSON and
 * it can be serialized.
 */
package it.jalmenia.atlab.androidappmobile.rest.bean.comune;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import it.jalmenia.atlab.platform.dto.CompactComune;

import java.io.Serializable;

/**
 * Subclass of the platform model so Jackson skips unknown fields and instances are Serializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ComunePreview extends CompactComune implements Serializable {

	/**
	 * Kept fixed so a serialized form reads back while the class stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Jackson builds instances through this no-argument constructor before it sets the fields.
	 */
	public ComunePreview() {
		super();
	}
}
