/*
 * Binds StandardListResponse to Category items and adds only its own serialVersionUID.
 */
package it.jalmenia.atlab.model.smart21;

import it.jalmenia.atlab.platform.web.model.StandardListResponse;

public class CategoryListResponse extends StandardListResponse<Category>  {
	private static final long serialVersionUID = -1380160055419649371L;
}
