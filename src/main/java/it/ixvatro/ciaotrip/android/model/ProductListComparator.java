package it.ixvatro.ciaotrip.android.model;

import java.util.Comparator;

public final class ProductListComparator implements Comparator<Product> {

	public final int compare(Product obj1, Product obj2) {

		Product product1 = obj1;
		Product product2 = obj2;

		// Orders by the id's natural order; a null product or null id throws NullPointerException.
		return product1.getId().compareTo(product2.getId());
	}

}
