/*
 * Wires the selected-image activity. onCreate routes view-change notices to this object, creates
 * the REST client and sets the container layout after the parent's onCreate. The resulting
 * onViewChanged reads the Product from the "POI" extra, tints the action bar and adds the image
 * fragment. It also registers the activity as the back-stack listener that the parent uses to
 * track whether the description card is up. Category loading runs in the background, and its
 * result is applied on the main thread.
 */
package it.jalmenia.atlab.androidappmobile.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import it.ixvatro.ciaotrip.android.model.Category;
import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.commons.FragmentHelper;
import it.jalmenia.atlab.androidappmobile.fragments.poi.image.PoiImageSelectedFragment_;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.RestClient_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PoiImageSelectedActivity_
    extends PoiImageSelectedActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap lasts only while the parent's onCreate runs, so this listener registers on this
        // activity's notifier. The earlier notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restClient = new RestClient_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so the intent extra, fragment and back-stack
        // listener are set up only from this point on.
        setContentView(R.layout.activity_container);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API 5 onBackPressed is not called by the platform, so the first back press is sent
        // there by hand. That lets the parent pop the description card.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        loadingAnimationContainer = ((LinearLayout) hasViews.findViewById(R.id.loading_animation));
        // The same Product setup the gallery activity does in init, done inline here;
        // getSerializableExtra gives null if the extra is absent.
        product = ((Product) getIntent().getSerializableExtra("POI"));
        setActionBarBackgroundColorByProduct(product, 255);
        FragmentHelper fragmentHelper = new FragmentHelper(this);
        PoiImageSelectedFragment_ poiimage = new PoiImageSelectedFragment_();
        fragmentHelper.addFragment(poiimage, "PoiImageSelectedFragment", true);
        // From here each back-stack change recomputes mShowingBack from the entry count and
        // redraws the flip menu item in the parent.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // Logs the starting entry count, which is the baseline the parent's count-above-one check
        // compares against.
        Log.d("BackStack", ("Backstack entries on init:  " + getSupportFragmentManager().getBackStackEntryCount()));
    }

    @Override
    public void categoriesLoaded(final List<Category> categories, final boolean error) {
        // Hands the result to the main looper, so the parent's handling runs on the UI thread
        // wherever the call came from.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PoiImageSelectedActivity_.super.categoriesLoaded(categories, error);
            }

        }
        );
    }

    @Override
    public void loadCategories() {
        // Executes the parent's load on a background thread, and passes any throwable to the
        // default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PoiImageSelectedActivity_.super.loadCategories();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
