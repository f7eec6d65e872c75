/*
 * Fills a grid with the gallery of the product in the activity's POI extra: its foto gallery
 * first, then its user gallery. A tap sends the product and the tapped POIMultimedia to
 * PoiImageSelectedActivity_. init needs gridView bound, which PoiImageGalleryFragment_ does before
 * calling it.
 */
package it.jalmenia.atlab.androidappmobile.fragments.gallery;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.activities.PoiImageSelectedActivity_;
import it.jalmenia.atlab.androidappmobile.adapter.POIGridAdapter;
import it.jalmenia.atlab.androidappmobile.commons.AndroidHelper;
import it.jalmenia.atlab.androidappmobile.commons.BaseFragment;
import it.jalmenia.atlab.androidappmobile.model.poi.POIMultimedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of a POI's gallery: its photos, then the users' photos. A tap opens the image full screen.
 */
public class PoiImageGalleryFragment extends BaseFragment {

	GridView gridView;

	final void init() {
		// The intent has to carry a Product under POI; it is read with no check.
		final Product poi = (Product) getActivity().getIntent().getSerializableExtra("POI");
		// One combined list backs both the adapter and the click handler, so a position means the
		// same image in both; with 3 foto and 2 user images, position 3 is the first user image.
		final List<POIMultimedia> gallery = new ArrayList<POIMultimedia>();
		gallery.addAll(poi.getFotoGallery());
		gallery.addAll(poi.getUserGallery());
		gridView.setAdapter(new POIGridAdapter(getActivity(), gallery));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> extras = new HashMap<String, Object>();
				extras.put("POI", poi);
				extras.put("POI_MULDIMEDIA_SELECTED", gallery.get(position));
				AndroidHelper.initiateActivity(getActivity(), PoiImageSelectedActivity_.class, extras);
			}
		});
	}
}
