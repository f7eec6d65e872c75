/*
 * Fills a grid of square product thumbnails. Each cell's ImageView is sized from the screen width
 * and the column count. AQuery then downloads the product image at that size by appending height
 * and width parameters to the product's URL. A product whose id is "loadMore" gets a sized cell
 * but no download.
 */
package it.ixvatro.ciaotrip.android.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;

import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.List;

public final class ProductsGridAdapter extends ArrayAdapter<Product> {

	/**
	 * The resource is passed to the base class, but getView always inflates product_grid_item.
	 */
	public ProductsGridAdapter(Context context, int resource, List<Product> objects) {
		super(context, resource, objects);
	}

	private final class ViewHolder {
		public ImageView productImage;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View myConvertView = convertView;
		
		if (myConvertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			myConvertView = inflater.inflate(R.layout.product_grid_item, null);			

			holder = new ViewHolder();		
			holder.productImage = (ImageView) myConvertView.findViewById(R.id.iv_product);
			myConvertView.setTag(holder);
		}
		else
			holder = (ViewHolder)myConvertView.getTag();

		Product product = getItem(position);

		holder.productImage.setTag(product.getImageURL());

		// set layout image size
		int num_columns = getContext().getResources().getInteger(R.integer.productsGrid_numColumns);
		// Cells share 80% of the screen width. On a 1080 px screen with 3 columns, 0.8*1080/3 =
		// 288 px; the cast drops any fraction.
		int image_px_width = (int) (0.8 * getContext().getResources().getDisplayMetrics().widthPixels / num_columns);
				
		// Cells are square, so the height equals the width.
		int image_px_height = image_px_width;

		Log.d("ProductsGridAdapter", "Image - heigth=" + image_px_height + "  -  width=" + image_px_width);

		holder.productImage.getLayoutParams().width = image_px_width;
		holder.productImage.getLayoutParams().height = image_px_height;

		// product image
		String imageProduct_url = product.getImageURL() + "&h=" + image_px_height + "&w=" + image_px_width;
		Log.d("ProductsGridAdapter", imageProduct_url);
		
		AQuery aq;
		aq = new AQuery(myConvertView);
		
		// The "loadMore" entry is not a real product image, so no download is started for it.
		if (!product.getId().equals("loadMore"))
			aq.id(R.id.iv_product).image(imageProduct_url);

		return myConvertView;
	}
}
