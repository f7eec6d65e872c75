/*
 * Holds one visited-place record tying a user and company to an article or product id, with a date
 * and a tipoRilevazione value; getters cover the article, product and visited-place ids, and
 * toString prints all seven fields.
 */
package it.jalmenia.atlab.platform.web.model.visitedplaces;

import it.jalmenia.atlab.platform.commons.TipoRilevazione;
import it.jalmenia.atlab.platform.web.model.ErrorAware;

import java.util.Date;

public class VisitedPlace extends ErrorAware {

	private Long companyId = 0l;

	private String articleId = null;

	private String productId;

	private Long visitedPlaceId = 0l;

	private String username = "";

	private Date data;

	/**
	 * Defaults to DIRETTA unless another value is assigned.
	 */
	private TipoRilevazione tipoRilevazione = TipoRilevazione.DIRETTA;

	public final String getArticleId() {
		return articleId;
	}

	public final Long getVisitedPlaceId() {
		return visitedPlaceId;
	}

	public final String getProductId() {
		return productId;
	}

	@Override
	public String toString() {
		return String
				.format("VisitedPlace [companyId=%s, articleId=%s, productId=%s, visitedPlaceId=%s, username=%s, data=%s, tipoRilevazione=%s]",
						companyId, articleId, productId, visitedPlaceId,
						username, data, tipoRilevazione);
	}
}
