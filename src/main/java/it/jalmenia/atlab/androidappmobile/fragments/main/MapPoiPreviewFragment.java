/*
 * Shows one product as a pager page with its image, title and description; tapping the page opens
 * the product's details. The product travels in the fragment arguments, so it is restored with the
 * fragment.
 */
package it.jalmenia.atlab.androidappmobile.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.ixvatro.ciaotrip.android.activities.ProductDetailsActivity_;
import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.commons.AndroidHelper;
import it.jalmenia.atlab.androidappmobile.commons.BaseFragment;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.util.ImageUtils;

import java.util.HashMap;
import java.util.Map;

public final class MapPoiPreviewFragment extends BaseFragment
{

	/**
	 * Puts the product in the arguments under "POI" as a Serializable, which onCreateView reads
	 * back; this is the only way the product reaches the fragment.
	 */
	public static MapPoiPreviewFragment newInstance(Product p)
	{
		MapPoiPreviewFragment mapPrevFrag = new MapPoiPreviewFragment();
		Bundle args = new Bundle();
		args.putSerializable("POI", p);
		mapPrevFrag.setArguments(args);
		return mapPrevFrag;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final Product p = (Product) getArguments().getSerializable("POI");

		// The image loader is set up for each view creation before the image is requested.
		ImageLoader imageLoader = ImageUtils.initImageLoader(getActivity());
		View view = inflater.inflate(R.layout.fragment_map_poi_preview, container, false);
		ImageView poiImage = (ImageView) view.findViewById(R.id.poiImage);
		TextView tvTitle = (TextView) view.findViewById(R.id.poiTitle);
		TextView tvDesc = (TextView) view.findViewById(R.id.poiDescription);
		// The whole page is clickable and passes the product under "Product" to the details
		// activity.
		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("Product", p);
				AndroidHelper.initiateActivity(getActivity(), ProductDetailsActivity_.class, params);

			}
		});

		// The image loads asynchronously into the view, while the title and description are set at
		// once.
		imageLoader.displayImage(p.getImageURL(), poiImage);
		tvTitle.setText(p.getTitle());
		tvDesc.setText(p.getDescription());
		return view;
	}

}
