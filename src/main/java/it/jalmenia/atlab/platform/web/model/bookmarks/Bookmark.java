/*
 * Holds one bookmark record tying a user and company to an article or product id, with a date;
 * only the article, product and bookmark ids have getters, and toString prints all six fields.
 */
package it.jalmenia.atlab.platform.web.model.bookmarks;

import it.jalmenia.atlab.platform.web.model.ErrorAware;

import java.util.Date;

public class Bookmark extends ErrorAware {

	private Long companyId = 0l;

	private String articleId = null;

	private String productId;

	private Long bookmarkId = 0l;

	private String username = "";

	private Date data;

	public final String getArticleId() {
		return articleId;
	}

	public final Long getBookmarkId() {
		return bookmarkId;
	}

	public final String getProductId() {
		return productId;
	}

	@Override
	public String toString() {
		return String
				.format("Bookmark [companyId=%s, articleId=%s, productId=%s, bookmarkId=%s, username=%s, data=%s]",
						companyId, articleId, productId, bookmarkId, username,
						data);
	}
}
