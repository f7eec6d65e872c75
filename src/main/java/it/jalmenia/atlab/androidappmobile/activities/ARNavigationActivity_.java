/*
 * Subclass of ARNavigationActivity that completes its setup at runtime. onCreate registers it for
 * view changes and sets the container layout, and each setContentView overload then calls back
 * onViewChanged, which finds the loading view and adds the navigation fragment. It also runs
 * loadCategories on a background executor and posts categoriesLoaded back to the main thread, so
 * the base versions run on those threads.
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
import it.jalmenia.atlab.androidappmobile.fragments.arnavigation.ARNavigationFragment_;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.RestClient_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ARNavigationActivity_
    extends ARNavigationActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever thread
     * posts them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swapped-in notifier is the one init_ registers with, and the previous one is
        // restored afterwards so that later listeners do not attach to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so the fragment is added only after init_ and
        // the base onCreate have run.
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
        // From platform level 5 the framework routes back to onBackPressed itself; below that
        // level this call does it, and the key still goes on to the default handling.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        loadingAnimationContainer = ((LinearLayout) hasViews.findViewById(R.id.loading_animation));
        FragmentHelper fragmentHelper = new FragmentHelper(this);
        ARNavigationFragment_ aRNavigationFragment;
        aRNavigationFragment = new ARNavigationFragment_();
        // This runs on every setContentView call, and each run adds a new fragment under the tag
        // "MainFragment".
        fragmentHelper.addFragment(aRNavigationFragment, "MainFragment",true);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restClient = new RestClient_();
    }

    @Override
    public void categoriesLoaded(final List<Category> categories, final boolean error) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ARNavigationActivity_.super.categoriesLoaded(categories, error);
            }
        });
    }

    @Override
    public void loadCategories() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ARNavigationActivity_.super.loadCategories();
                } catch (Throwable e) {
                    // A failure in the background task goes to the default uncaught handler
                    // instead of being lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
