/*
 * Immutable, serializable holder of a comment's id, author name and text, all set once in the
 * constructor.
 */
package it.ixvatro.ciaotrip.android.model;

import java.io.Serializable;

/**
 * A comment on a product, as CommentsService reads it from the server.
 */
public final class Comment implements Serializable {

	/**
	 * A fixed serial version keeps serialized comments readable by this class.
	 */
	private static final long serialVersionUID = 1L;

	private final Long commentId;
	private final String username;
	private final String text;

	public Comment(Long commentId, String username, String text) {
		this.commentId = commentId;
		this.username = username;
		this.text = text;
	}

	public final Long getCommentId() {
		return commentId;
	}

	public final String getUsername() {
		return username;
	}

	public final String getText() {
		return text;
	}
}
