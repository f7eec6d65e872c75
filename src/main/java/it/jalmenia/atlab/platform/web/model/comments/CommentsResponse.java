/*
 * Binds the generic list response type to Comment elements.
 */
package it.jalmenia.atlab.platform.web.model.comments;

import it.jalmenia.atlab.platform.web.model.StandardListResponse;

public class CommentsResponse extends StandardListResponse<Comment> {

}
