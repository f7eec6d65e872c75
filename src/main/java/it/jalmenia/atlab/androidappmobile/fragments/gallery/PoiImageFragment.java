/*
 * One page of an image pager. getInstance keeps the URL in the arguments bundle, and onCreateView
 * reads it back and loads it into the image view with AQuery.
 */
package it.jalmenia.atlab.androidappmobile.fragments.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;

import it.jalmenia.atlab.androidappmobile.gal.R;

/**
 * One page of the image pager: the image at a URL, full size.
 */
public class PoiImageFragment extends Fragment {

	public static PoiImageFragment getInstance(String url) {
		PoiImageFragment fragment = new PoiImageFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		// Arguments are kept when the fragment is recreated, which a constructor parameter would
		// not be.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_image, container, false);
		// Set by getInstance. A URL that starts with "http" in any case is kept as is; any other,
		// such as "/img/a.jpg", gets the portal host put in front.
		String url = getArguments().getString("url");
		// Relative gallery paths get the portal host in front, as in the grid (POIGridAdapter).
		if (!url.toLowerCase().startsWith("http")) url = getResources().getString(R.string.web_portal_host) + url;
		new AQuery(view).id(R.id.fragmentImagePicture).image(url);
		return view;
	}
}
