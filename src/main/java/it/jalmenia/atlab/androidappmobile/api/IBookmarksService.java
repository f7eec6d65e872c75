/*
 * Declares the bookmark operations: listing bookmarks, adding one from string article and product
 * ids, and deleting one by its own numeric id. Each call may throw ServiceException.
 */
package it.jalmenia.atlab.androidappmobile.api;

import it.ixvatro.ciaotrip.android.model.Bookmark;
import it.jalmenia.atlab.androidappmobile.service.exception.ServiceException;

import java.util.List;

public interface IBookmarksService {

	List<Bookmark> getBookmarks() throws ServiceException;

	void addBookmark(String articleId, String productId)
			throws ServiceException;

	void deleteBookmark(long bookmarkId) throws ServiceException;

}
