/*
 * Reads, counts and adds comments on an article through the REST client, caching the comment list
 * and the count separately for each article. Both configured keys are format patterns filled with
 * the article id, and both entries share one expiry. The read methods check the cache before
 * calling the server. writeComment posts the comment and then removes both entries for that
 * article. Failures are wrapped in ServiceException as connection or generic errors.
 */
package it.jalmenia.atlab.androidappmobile.service.comments;

import android.content.Context;

import it.ixvatro.ciaotrip.android.model.Comment;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.RestClient;
import it.jalmenia.atlab.androidappmobile.rest.bean.comments.CommentResponse;
import it.jalmenia.atlab.androidappmobile.service.AbstractService;
import it.jalmenia.atlab.androidappmobile.service.cache.CacheManager;
import it.jalmenia.atlab.androidappmobile.service.exception.EErrorCode;
import it.jalmenia.atlab.androidappmobile.service.exception.ServiceException;
import it.jalmenia.atlab.androidappmobile.util.properties.PropertiesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;

public final class CommentsService extends AbstractService {

	private String commentsListKey;
	private long cacheExpireComments;
	private String commentsCountKey;

	public CommentsService(Context c, RestClient restClient)
			throws ServiceException {
		super(c, restClient);

		try {
			commentsListKey = PropertiesUtil.getProperty(c,
					R.string.atlab_service_comments_list_key, null);
			commentsCountKey = PropertiesUtil.getProperty(c,
					R.string.atlab_service_comments_count_key, null);
			cacheExpireComments = Long.valueOf(PropertiesUtil.getProperty(c,
					R.string.atlab_service_comments_expire, "-1"));
		} catch (IOException e) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
	}
	
	public final List<Comment> getComments(String articleId)
			throws ServiceException {
		List<Comment> commentList = null;
		CommentResponse commentResponse = null;

		try {

			start();

			// String.format puts the article id into the pattern's placeholder, so each article
			// gets its own cache entry.
			String commentsListKeyFormatted = String.format(commentsListKey,
					articleId);
			commentList = (List<Comment>) cacheManager.retrieve(commentsListKeyFormatted);

			if (commentList == null) {

				commentResponse = restClient.getComments(
						companyId, articleId);

				// A null response leaves the list null, and the cached null sends the next call
				// back to the server.
				if (commentResponse != null) {
					commentList = new ArrayList<Comment>();
					Comment c;
					for (it.jalmenia.atlab.platform.web.model.comments.Comment cn : commentResponse
							.getItems()) {
						// Each comment keeps only its id, username and text.
						c = new Comment(cn.getCommentId(), cn.getUsername(),
								cn.getText());
						commentList.add(c);
					}
				}

				cacheManager.put(commentsListKeyFormatted, commentList,
						cacheExpireComments);
			}

			end("getComments");

		} catch (ResourceAccessException e) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, e);
		} catch (Exception e) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}

		return commentList;
	}

	public final int countComments(String articleId) throws ServiceException {
		Integer count = null;
		try {

			start();

			String commentsCountKeyFormatted = String.format(commentsCountKey,
					articleId);
			// The count is cached as a boxed Integer. A zero count is a hit like any other value,
			// and only a missing or expired entry reads as null.
			count = (Integer) cacheManager.retrieve(commentsCountKeyFormatted);

			if (count == null) {
				// The count response is not checked for null, so a null response ends as
				// GENERIC_ERROR.
				count = restClient.countComments(companyId, articleId)
						.getCount();
				cacheManager.put(commentsCountKeyFormatted, count,
						cacheExpireComments);
			}

			end("countComments");

		} catch (ResourceAccessException e) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, e);
		} catch (Exception e) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}

		return count;
	}

	public final void writeComment(String articleId, String text)
			throws ServiceException {
		// The article's cached list and count are dropped, so the next read shows the new comment.
		try {
			start();
			restClient.addComment(companyId, articleId, text);
			// These keys must be formatted exactly as in getComments and countComments, or the old
			// entries would go on being served.
			CacheManager.remove(String.format(commentsListKey, articleId));
			CacheManager.remove(String.format(commentsCountKey, articleId));
			end("witeComment");
		} catch (ResourceAccessException e) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, e);
		} catch (Exception e) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
	}
}
