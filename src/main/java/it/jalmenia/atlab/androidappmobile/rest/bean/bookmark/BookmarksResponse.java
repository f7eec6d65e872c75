/*
 * Serializable subclass of the platform bookmarks response that adds no members but lets Jackson
 * skip unknown JSON properties when binding.
 */
package it.jalmenia.atlab.androidappmobile.rest.bean.bookmark;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BookmarksResponse extends it.jalmenia.atlab.platform.web.model.bookmarks.BookmarksResponse implements Serializable {

	private static final long serialVersionUID = -1124806095028807882L;
	
	public BookmarksResponse() {
		super();
	}
	
}
