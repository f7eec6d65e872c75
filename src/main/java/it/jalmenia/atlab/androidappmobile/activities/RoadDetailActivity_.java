/*
 * Adds view wiring and thread handling to RoadDetailActivity. onCreate puts this activity's
 * OnViewChangedNotifier in place while the base onCreate runs and then sets the container layout.
 * Each setContentView overload fires that notifier, so onViewChanged binds the loading animation
 * view and adds a RoadFragment_ under the tag "MainFragment". loadCategories runs on the
 * BackgroundExecutor, and categoriesLoaded hands its result back to the main thread through a
 * Handler.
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
import it.jalmenia.atlab.androidappmobile.fragments.road.RoadFragment_;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.RestClient_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RoadDetailActivity_
    extends RoadDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate; every setContentView overload fires it,
     * which calls onViewChanged on this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted from any thread run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous static notifier is kept and put back after super.onCreate, so registrations
        // made while the base onCreate runs land on this activity's notifier only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate so the field is already set when the base onCreate runs.
        restClient = new RestClient_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the static notifier is restored; the override below still fires this
        // activity's own notifier, so onViewChanged runs here.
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
        // Below SDK level 5 the platform does not route the back key to onBackPressed, so a first
        // press (repeat count 0) calls it here; the key is passed on to super in every case.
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
        // Runs on every setContentView call, so each later call adds one more RoadFragment_.
        new FragmentHelper(this).addFragment(new RoadFragment_(), "MainFragment", true);
    }

    @Override
    public void categoriesLoaded(final List<Category> categories, final boolean error) {
        // Moves the base implementation onto the main thread, whatever thread delivered the
        // result.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                RoadDetailActivity_.super.categoriesLoaded(categories, error);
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
                    RoadDetailActivity_.super.loadCategories();
                } catch (Throwable e) {
                    // A Throwable from the base load goes to the default uncaught-exception
                    // handler instead of being lost inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e) ;
                }
            }

        }
        );
    }

}
