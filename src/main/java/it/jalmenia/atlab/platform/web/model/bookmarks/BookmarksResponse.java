/*
 * Binds the generic list response type to Bookmark elements.
 */
package it.jalmenia.atlab.platform.web.model.bookmarks;

import it.jalmenia.atlab.platform.web.model.StandardListResponse;

public class BookmarksResponse extends StandardListResponse<Bookmark> {

}
