/*
 * Callback interface that receives a loaded product list together with an error message.
 */
package it.ixvatro.ciaotrip.android.model;

import java.util.List;

public interface ProductLoaderDelegate {
	public abstract void productsLoaded(List<Product> products, String errorMessage);
}
