/*
 * Shows a point of interest's image gallery. It starts a crash-reporting session on create and an
 * analytics session that runs from onStart to onStop. init reads the Product from the "POI" intent
 * extra, tints the action bar from it and adds the gallery fragment. Nothing in this class calls
 * init; the underscore subclass calls it once the content view is set.
 */
package it.jalmenia.atlab.androidappmobile.activities;

import android.os.Bundle;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.commons.FragmentHelper;
import it.jalmenia.atlab.androidappmobile.fragments.gallery.PoiImageGalleryFragment_;

public class PoiIMageGalleryActivity extends BaseActivity {

    private Product product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");

    }

    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);

    }

    protected final void init() {
        // Needs the layout in place, because the fragment is added into its container.
        product = (Product) getIntent().getSerializableExtra("POI");
        setActionBarBackgroundColorByProduct(product, 255);

        FragmentHelper fragmentHelper = new FragmentHelper(this);
        PoiImageGalleryFragment_ poigallery = new PoiImageGalleryFragment_();
        fragmentHelper.addFragment(poigallery, "PoiImageGalleryFragment", true);
    }

}
