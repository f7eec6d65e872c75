/*
 * Pages through POI images, one PoiImageFragment per multimedia URL. The list comes from
 * setMultimediaList, and until it is set the pager has no pages.
 */
package it.jalmenia.atlab.androidappmobile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import it.jalmenia.atlab.androidappmobile.fragments.gallery.PoiImageFragment;
import it.jalmenia.atlab.androidappmobile.model.poi.POIMultimedia;

import java.util.List;

public final class POIPagerAdapter extends FragmentStatePagerAdapter {
	private List<POIMultimedia> multimedia;

	public POIPagerAdapter(FragmentManager fm) {
		super(fm);

	}

	public final void setMultimediaList(List<POIMultimedia> poiMultimediaList) {
		// Does not call notifyDataSetChanged; the caller must do that for the pager to show the
		// new list.
		this.multimedia = poiMultimediaList;
	}

	@Override
	public final int getCount() {
		return multimedia != null ? multimedia.size() : 0;
	}

	@Override
	public final Fragment getItem(int position) {
		return PoiImageFragment.getInstance(multimedia.get(position).getUrl());
	}

    @Override
    public final int getItemPosition(Object object){
        // POSITION_NONE makes every existing fragment be dropped and rebuilt on
        // notifyDataSetChanged, so a replaced list is shown from fresh fragments.
        return POSITION_NONE;
    }
}
