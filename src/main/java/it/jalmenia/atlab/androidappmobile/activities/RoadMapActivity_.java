/*
 * Adds view wiring and thread handling to RoadMapActivity. onCreate puts this activity's
 * OnViewChangedNotifier in place while the base onCreate runs and then sets the container layout.
 * Each setContentView overload fires that notifier. onViewChanged then binds the loading animation
 * view, creates a RoadMapFragment_, keeps it in roadMapFragment and adds it under the tag
 * "RoadMapFragment". loadCategories runs on the BackgroundExecutor, and categoriesLoaded returns
 * its result to the main thread through a Handler.
 */
package it.jalmenia.atlab.androidappmobile.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import it.ixvatro.ciaotrip.android.model.Category;
import it.jalmenia.atlab.androidappmobile.commons.FragmentHelper;
import it.jalmenia.atlab.androidappmobile.fragments.road.RoadMapFragment_;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.RestClient_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RoadMapActivity_
    extends RoadMapActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate; every setContentView overload fires it,
     * which calls onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous static notifier is restored after super.onCreate, so only registrations
        // made during the base onCreate reach this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate so the base onCreate already finds it assigned.
        restClient = new RestClient_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged through the override below, after the static notifier has been
        // restored.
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
        // Below SDK level 5 the back key does not reach onBackPressed by itself, so a first press
        // with repeat count 0 calls it here; super still receives the key.
        if (SdkVersionHelper.getSdkInt() < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        loadingAnimationContainer = ((LinearLayout) hasViews.findViewById(R.id.loading_animation));
        FragmentHelper fragmentHelper = new FragmentHelper(this);
        // The field is replaced on each onViewChanged call, so it always points at the most
        // recently added fragment.
        roadMapFragment = new RoadMapFragment_();
        fragmentHelper.addFragment(roadMapFragment, "RoadMapFragment", true);
    }

    @Override
    public void categoriesLoaded(final List<Category> categories, final boolean error) {
        // Runs the base implementation on the main thread, whatever thread delivered the
        // categories.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RoadMapActivity_.super.categoriesLoaded(categories, error);
            }

        }
        );
    }

    @Override
    public void loadCategories() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RoadMapActivity_.super.loadCategories();
                } catch (Throwable e) {
                    // A Throwable from the base load goes to the default uncaught-exception
                    // handler instead of vanishing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e) ;
                }
            }

        }
        );
    }

}
