package it.ixvatro.android.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import it.ixvatro.ciaotrip.android.activities.ProductDetailsActivity_;
import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.ProductLoaderDelegate;

import java.util.List;

public final class WebAppInterface implements ProductLoaderDelegate {
	private Context context;

	/** Instantiate the interface and set the context */
	public WebAppInterface(Context context) {
		this.context = context;
	}

	@Override
	public void productsLoaded(List<Product> products,
			String error_message) {
		// A non-null error_message takes priority. Otherwise only the first product is opened, and
		// an empty list opens nothing.
		if (error_message != null) {
			Log.d(WebAppInterface.class.getSimpleName(), error_message);
			FUtils.printMessage(context, error_message);
		} else if (products.size() > 0) {
			Product item = products.get(0);

			Intent i = new Intent(context,
					ProductDetailsActivity_.class);
			// The product travels as the "Product" extra, so Product must be storable in an
			// Intent.
			i.putExtra("Product", item);
			context.startActivity(i);
		}
	}

}
