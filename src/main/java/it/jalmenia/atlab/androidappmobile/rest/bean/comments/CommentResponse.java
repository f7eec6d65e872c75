/*
 * Serializable subclass of the platform comments response that adds no fields, only Jackson's
 * ignoring of unknown JSON properties and a serial version id.
 */
package it.jalmenia.atlab.androidappmobile.rest.bean.comments;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import it.jalmenia.atlab.platform.web.model.comments.CommentsResponse;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentResponse extends CommentsResponse implements Serializable {

	private static final long serialVersionUID = -1124806095028807882L;
	
	public CommentResponse() {
		super();
	}
	
}
