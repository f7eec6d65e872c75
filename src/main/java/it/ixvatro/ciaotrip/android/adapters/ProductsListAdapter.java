/*
 * Shows products as full-width rows with a large image, shop name, distance badge, subcategory
 * label and icon, and a PoiFunctionsBox. All rows share one LikeDAO. The distance badge is tinted
 * by category, and tapping it opens a maps directions intent for the shop, found through the row
 * position stored in the badge's tag. Images are loaded by AQuery at sizes derived from the screen
 * width. A row slides up the first time its position is reached, and addProduct appends products
 * through ArrayAdapter.add.
 */
package it.ixvatro.ciaotrip.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;

import it.ixvatro.ciaotrip.android.fragments.ProductsListFragment;
import it.ixvatro.ciaotrip.android.model.LikeDAO;
import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.util.Utils;
import it.jalmenia.atlab.androidappmobile.view.PoiFunctionsBox;

import java.util.List;

public final class ProductsListAdapter extends ArrayAdapter<Product> {
	private View myConvertView = null;
	private ProductsListFragment delegate = null;
	/**
	 * Created once in the constructor and given to every row's functions box.
	 */
	private LikeDAO loaderLike;
	/**
	 * One listener is shared by all distance views; it finds its product from the position tag, so
	 * that tag must be reset on every bind.
	 */
	private View.OnClickListener distanceClickListener;
	/**
	 * Highest position animated so far; it starts at -1 so position 0 also animates.
	 */
	private int mLastPosition = -1;
	private Context context;
	/**
	 * The list given to the constructor, also passed to the base class; getProducts returns this
	 * same reference.
	 */
	private List<Product> products;
	
	public ProductsListAdapter(final Context context, List<Product> objects) {
		super(context, R.layout.product_row, objects);
		
		this.context = context;
		this.loaderLike = new LikeDAO(context);
		this.products = objects;
		
		this.distanceClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unboxes the position set as the tag in getView.
				int position = (Integer) v.getTag();
				Product p = getItem(position);

				// Builds a directions URI with latitude, longitude and the shop name in
				// parentheses, for example daddr=45.1,9.2 (Shop), formatted with the device's
				// configured locale.
				String uri = String.format(
					context.getResources().getConfiguration().locale,
			         "http://maps.google.com/maps?&daddr=%s,%s (%s)",
			         p.getShopLat(), p.getShopLon(), p.getShopName()
				);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				// The intent is pinned to one maps activity; if that app is not installed,
				// startActivity throws ActivityNotFoundException.
				intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
				context.startActivity(intent);
			}
		};
	}
	
	private final class ViewHolder {
        public TextView tv_title;

        public PoiFunctionsBox functionsBox;
        public ProgressBar pb_product_image;
        public ImageView productImage;
        public ImageView arIcon;
        public TextView distance;
        
		public TextView sottoCategoriaTextView;
		
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		myConvertView = convertView;
		
		if (myConvertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			myConvertView = inflater.inflate(R.layout.product_row, null);

			holder = new ViewHolder();
	        holder.pb_product_image = (ProgressBar) myConvertView.findViewById(R.id.pb_product_image);
			holder.productImage = (ImageView) myConvertView.findViewById(R.id.iv_product);
			holder.tv_title = (TextView) myConvertView.findViewById(R.id.tv_title);
			
            holder.distance = (TextView) myConvertView.findViewById(R.id.tv_shop_distance);
            holder.distance.setOnClickListener(this.distanceClickListener); 
            holder.arIcon = (ImageView) myConvertView.findViewById(R.id.poiARIconItemList);
            
            holder.functionsBox = (PoiFunctionsBox) myConvertView.findViewById(R.id.poiFunctionsBox);
			
    		holder.sottoCategoriaTextView = (TextView) myConvertView.findViewById(R.id.poiSottoCategoriaTextItemList);

			myConvertView.setTag(holder);
		} else
			holder = (ViewHolder) myConvertView.getTag();

        // The like loader and product are set before init() on every bind, because a recycled box
        // still holds the previous row's product.
        holder.functionsBox.setLoaderLike(this.loaderLike);
        holder.functionsBox.setProduct(getItem(position));
        holder.functionsBox.init();
		
        /*
         * Distance
         */
        holder.distance.setTag(position);
		// The distance background must be a GradientDrawable, or the cast throws. Its colour
		// follows the product's category; mutate keeps it from being shared with other rows.
		GradientDrawable gd = ((GradientDrawable) holder.distance.getBackground().mutate());
		// The category resolver returns a colour resource id, which getColor turns into the badge
		// colour.
		gd.setColor(context.getResources().getColor(Utils.resolveBackgroundProductCategory(getItem(position), context)));

		Product item = getItem(position);
        /*
         * Set product image
         */
        
		holder.productImage.setTag(item.getImageURL());
		
		// set layout image size
		int image_w_window = getContext().getResources().getDisplayMetrics().widthPixels;
		// The image spans the full screen width and is 70% as tall; on a 1080 px screen that is
		// 1080x756.
		int image_width = (int) Math.round(1.0 * image_w_window);
		int image_height = (int) Math.round(0.7 * image_width);

		holder.productImage.getLayoutParams().width = image_width;
		holder.productImage.getLayoutParams().height = image_height; 

		// product image
		String imageProduct_url = item.getImageURL() + "&h=" + image_height + "&w=" + image_width;

		// The spinner is a square 30% of the screen width, so 324 px on a 1080 px screen.
		int pb_side = (int) Math.round(image_w_window * 0.3);

		holder.pb_product_image.getLayoutParams().width = pb_side;
		holder.pb_product_image.getLayoutParams().height = pb_side; 
		
		AQuery aq;
		aq = new AQuery(myConvertView);
		// Memory and file caching are on, the image is decoded to the row width, and the spinner
		// is tied to the download.
		aq.id(R.id.iv_product).progress(holder.pb_product_image).image(imageProduct_url, true, true, image_width, -1);        

		holder.tv_title.setText(item.getShopName());
		holder.distance.setText(item.getDistance());
		// The AR icon is always hidden in this list.
		holder.arIcon.setVisibility(View.GONE);
		
		// subcategory name and icon
		holder.sottoCategoriaTextView.setText(item.getCategoryRef().getLabel());

		AQuery aqSottoCategoria;
		aqSottoCategoria = new AQuery(myConvertView);
		String url = this.getContext().getResources().getString(R.string.web_portal_host) + item.getCategoryRef().getIcona();
		
		aqSottoCategoria.id(R.id.poiSottoCategoriaImgItemList).progress(holder.pb_product_image).image(url);		
		
		// Animates only past the furthest position reached, so scrolling back up does not replay
		// it; the row moves from one own-height below to its place in 400 ms.
		if (position > mLastPosition) {
			TranslateAnimation trans = new TranslateAnimation(	Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
																Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			trans.setDuration(400);
			myConvertView.startAnimation(trans);
			mLastPosition = position;
		}
		
		return myConvertView;
	}


	/**
	 * Add products to the list
	 * 
	 * @param products Products list
	 */
	public final void addProduct(List<Product> products) {
		Log.d("NewProductsListAdapter", "addProduct: adding n°" + products.size() + " product  -  START");

		for (int i = 0; i < products.size(); i++) {
			// Each item goes through ArrayAdapter.add, which by default notifies the list after
			// each addition.
			this.add(products.get(i));
		}

		Log.d("NewProductsListAdapter", "addProduct: adding products  -  COMPLETED");
	}

	public final void setDelegate(ProductsListFragment productsListFragment) {
		this.delegate = productsListFragment;
	}
	
	/**
	 * Returns the constructor's list reference, not a copy.
	 */
	public final List<Product> getProducts() {
		return this.products;
	}
}
