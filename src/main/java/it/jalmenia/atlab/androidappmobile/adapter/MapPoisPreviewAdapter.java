/*
 * Pages through a list of products, each shown by a MapPoiPreviewFragment built when the pager
 * asks for its position.
 */
package it.jalmenia.atlab.androidappmobile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.fragments.main.MapPoiPreviewFragment;

import java.util.List;

public final class MapPoisPreviewAdapter extends FragmentStatePagerAdapter {

    List<Product> pois;

    public MapPoisPreviewAdapter(FragmentManager fm, List<Product> pois) {
        super(fm);
        this.pois = pois;
    }

    @Override
    public Fragment getItem(int position) {
        return MapPoiPreviewFragment.newInstance(pois.get(position));
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages instead of failing.
        return pois != null ? pois.size() : 0;
    }
}
