/*
 * Binds the generic list response type to VisitedPlace elements.
 */
package it.jalmenia.atlab.platform.web.model.visitedplaces;

import it.jalmenia.atlab.platform.web.model.StandardListResponse;

public class VisitedPlacesResponse extends
		StandardListResponse<VisitedPlace> {

}
