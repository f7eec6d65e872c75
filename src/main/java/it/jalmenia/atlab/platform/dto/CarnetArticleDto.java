/*
 * Serializable type with no fields; its serialized form carries only the class identity and the
 * fixed serialVersionUID.
 */
package it.jalmenia.atlab.platform.dto;

import java.io.Serializable;

/**
 * Link between a carnet and an article. CarnetDto keeps a list of them without an accessor, so
 * the app never reads one.
 */
public class CarnetArticleDto implements Serializable {

	private static final long serialVersionUID = 1L;
}
