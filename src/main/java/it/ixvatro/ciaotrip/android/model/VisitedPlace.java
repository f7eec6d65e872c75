/*
 * Serializable record of a visited place whose equality rests only on its product and article ids;
 * the stored id and the error text travel with it but affect neither equals nor hashCode.
 */
package it.ixvatro.ciaotrip.android.model;

import java.io.Serializable;
import java.util.Arrays;

public final class VisitedPlace implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long visitedPlaceId;

	private String articleId;

	private String productId;
	
	private String error;

	public VisitedPlace() {
		super();
	}
	
	public VisitedPlace(String productId, String articleId) {
		super();
		this.productId = productId;
		this.articleId = articleId;
	}

	public final void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public final void setProductId(String productId) {
		this.productId = productId;
	}

	public final Long getVisitedPlaceId() {
		return visitedPlaceId;
	}

	public final void setVisitedPlaceId(Long visitedPlaceId) {
		this.visitedPlaceId = visitedPlaceId;
	}

	@Override
	public final boolean equals(Object other) {
		VisitedPlace b = (VisitedPlace) other;
		// Example: two places with productId "p1" and articleId "a1" but visitedPlaceIds 1 and 2
		// are equal, so a HashSet keeps only one of them.
		return productId.equals(b.productId)&& articleId.equals(b.articleId);
	}

	@Override
	public final int hashCode() {
		// Hashes the same two fields that equals compares, so equal objects always get equal hash
		// codes.
		return Arrays.hashCode(new Object[] { productId, articleId });
	}

	@Override
	public final String toString() {
		return String.format("VisitedPlace [articleId=%s, productId=%s, visitedPlaceId=%s, error=%s]", articleId, productId, visitedPlaceId, error);
	}
}
