/*
 * Orders products ascending by comparing their ids with the ids' own compareTo.
 */
package it.ixvatro.ciaotrip.android.model;

import java.util.Comparator;

public final class ProductListComparator implements Comparator<Product> {

	public final int compare(Product product1, Product product2) {

		return product1.getId().compareTo(product2.getId());
	}

}
