/*
 * Holds one comment record with its company, article, author, text, date and a nullable parent
 * comment id; only the comment id, username and text have getters, while toString prints all seven
 * fields.
 */
package it.jalmenia.atlab.platform.web.model.comments;

import it.jalmenia.atlab.platform.web.model.ErrorAware;

import java.util.Date;

public class Comment extends ErrorAware {

	private Long companyId = 0l;

	private String articleId = null;

	private Long commentId = 0l;

	private String username = "";

	private String text = "";

	private Date data;

	private Long parentCommentId = null;

	public final Long getCommentId() {
		return commentId;
	}

	public final String getUsername() {
		return username;
	}

	public final String getText() {
		return text;
	}

	@Override
	public String toString() {
		return String
				.format("Comment [companyId=%s, articleId=%s, commentId=%s, username=%s, text=%s, data=%s, parentCommentId=%s]",
						companyId, articleId, commentId, username, text, data,
						parentCommentId);
	}
}
