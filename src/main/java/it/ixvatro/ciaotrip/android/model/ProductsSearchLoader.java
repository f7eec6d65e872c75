/*
 * Pages through a product list supplied at construction by handing it, with the start page and
 * page size, to ProductDAO.productsSearchStatic; neither location nor asking user is passed.
 */
package it.ixvatro.ciaotrip.android.model;

import android.content.Context;
import android.util.Log;

import java.util.List;

public final class ProductsSearchLoader extends ProductServiceLoader {

	List<Product> products;
	
	public ProductsSearchLoader(Context context, List<Product> products) {
		this.products = products;
		setProductDAO(new ProductDAO(context));
	}

	@Override
	public final void loadProducts() {
		Log.d("ProductsNearLoader", "loadProducts");
		getProductDAO().productsSearchStatic(products, getStartPage(), getPageSize());
	}

	@Override
	public final void cancelOperation() {
		getProductDAO().cancelOperation();
	}
}
