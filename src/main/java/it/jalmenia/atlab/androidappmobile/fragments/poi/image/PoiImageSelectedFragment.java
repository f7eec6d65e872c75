/*
 * Shows a point of interest's images in a pager that opens on the image the user picked. init
 * reads the POI and the picked item from the hosting activity's intent. It builds one list: the
 * main image first, then the photo gallery, then the user gallery. It finds the picked item's
 * index by URL and hands the list to the pager. The subclass in this package sets multimediaPager
 * before it calls init.
 */
package it.jalmenia.atlab.androidappmobile.fragments.poi.image;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.adapter.POIPagerAdapter;
import it.jalmenia.atlab.androidappmobile.commons.BaseFragment;
import it.jalmenia.atlab.androidappmobile.model.poi.POIMultimedia;

import java.util.ArrayList;
import java.util.List;

public class PoiImageSelectedFragment extends BaseFragment {

    ViewPager multimediaPager;

    private int position;

    final void init() {
        Intent in = getActivity().getIntent();
        Product poi = (Product) in.getExtras().get("POI");

        POIMultimedia selectedMultimedia = (POIMultimedia) in.getExtras().get("POI_MULDIMEDIA_SELECTED");
        List<POIMultimedia> gall = new ArrayList<POIMultimedia>();
        // Index 0 is always the main image, wrapped with two empty strings, so gallery entries
        // start at index 1.
        gall.add(new POIMultimedia("", "", poi.getImageURL()));
        gall.addAll(poi.getFotoGallery());
        gall.addAll(poi.getUserGallery());

        int i = 0;
        for (POIMultimedia pm : gall) {
            // Matching is by URL, so among duplicate URLs the first one wins. Picking the second
            // photo-gallery item gives position 2. With no match, position keeps its earlier
            // value, which is 0 on a fresh fragment.
            if (pm.getUrl().equals(selectedMultimedia.getUrl())) {
                position = i;
                break;
            }
            i++;
        }

        POIPagerAdapter adapter = new POIPagerAdapter(getActivity().getSupportFragmentManager());
        adapter.setMultimediaList(gall);
        multimediaPager.setAdapter(adapter);
        // false jumps straight to the page without a scroll animation.
        multimediaPager.setCurrentItem(position, false);
    }


}
