/*
 * Serializable subclass of the platform visited-places response that adds no members beyond
 * ignoring unknown JSON properties during Jackson binding.
 */
package it.jalmenia.atlab.androidappmobile.rest.bean.visitedPlace;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VisitedPlacesResponse extends it.jalmenia.atlab.platform.web.model.visitedplaces.VisitedPlacesResponse implements Serializable {

	private static final long serialVersionUID = -1927799039426303643L;
	
	public VisitedPlacesResponse(){
		super();
	}
	
}
