/*
 * Lists, adds and deletes the logged user's bookmarks through the REST client, keeping the
 * converted list in the cache under a per-user key. getBookmarks calls the server only on a cache
 * miss, and addBookmark and deleteBookmark drop the cached list after their server call so the
 * next read fetches it again.
 */
package it.jalmenia.atlab.androidappmobile.service.bookmarks;

import android.content.Context;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.model.Bookmark;
import it.jalmenia.atlab.androidappmobile.api.IBookmarksService;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.RestClient;
import it.jalmenia.atlab.androidappmobile.rest.bean.bookmark.BookmarksResponse;
import it.jalmenia.atlab.androidappmobile.service.AbstractService;
import it.jalmenia.atlab.androidappmobile.service.exception.EErrorCode;
import it.jalmenia.atlab.androidappmobile.service.exception.ServiceException;
import it.jalmenia.atlab.androidappmobile.util.properties.PropertiesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;

public final class BookmarksService extends AbstractService implements
		IBookmarksService {

	private String bookmarksListKey;
	private long cacheExpireBookmarks;

	public BookmarksService(Context c, RestClient restClient)
			throws ServiceException {
		super(c, restClient);

		try {
			// One cached list per user: the key names the logged user.
			bookmarksListKey = String.format(PropertiesUtil.getProperty(c,
					R.string.atlab_service_bookmarks_list_key, null), FUtils.getUserLogged(c).getEmailAddress());
			// An expiry of zero or less, such as the "-1" default, makes CacheManager.retrieve
			// treat the entry as never expiring.
			cacheExpireBookmarks = Long.valueOf(PropertiesUtil.getProperty(c,
					R.string.atlab_service_bookmarks_expire, "-1"));
		} catch (IOException e) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
	}

	@Override
	public final List<Bookmark> getBookmarks() throws ServiceException {
		List<Bookmark> bookmarksList = null;
		BookmarksResponse bookmarksResponse = null;

		try {

			start();

			// A missing entry, an expired entry and a cached null all read as null here, so each
			// of them leads to a server call.
			bookmarksList = (List<Bookmark>) cacheManager.retrieve(bookmarksListKey);

			if (bookmarksList == null) {

				bookmarksResponse = restClient.getBookmarks(companyId);

				// With a null response no list is built and null is cached, which the next call
				// reads as a miss, so it fetches again.
				if (bookmarksResponse != null) {
					bookmarksList = new ArrayList<Bookmark>();
					Bookmark b;
					// Only the bookmark, article and product ids are copied from each REST
					// bookmark into the app model.
					for (it.jalmenia.atlab.platform.web.model.bookmarks.Bookmark bRest : bookmarksResponse
							.getItems()) {
						b = new Bookmark();
						b.setBookmarkId(bRest.getBookmarkId());
						b.setArticleId(bRest.getArticleId());
						b.setProductId(bRest.getProductId());
						bookmarksList.add(b);
					}
				}

				cacheManager.put(bookmarksListKey, bookmarksList,
						cacheExpireBookmarks);
			}

			end("getComments");

		} catch (ResourceAccessException e) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, e);
		} catch (Exception e) {
			// Any other failure becomes GENERIC_ERROR, including a cast error from an unexpected
			// cached value.
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}

		return bookmarksList;
	}

	@Override
	public final void addBookmark(String articleId, String productId) {
		start();
		restClient.addBookmark(companyId, articleId, productId);
		// The entry is removed only after the server call returns. If that call throws, the
		// exception escapes unwrapped and the old list stays cached.
		cacheManager.remove(bookmarksListKey);
		end("addBookmark");
	}

	@Override
	public final void deleteBookmark(long bookmarkId) {
		start();
		restClient.deleteBookmark(companyId, bookmarkId);
		cacheManager.remove(bookmarksListKey);
		end("deleteBookmark");
	}
}
