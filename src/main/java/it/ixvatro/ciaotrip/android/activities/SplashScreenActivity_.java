/*
 * Subclass of SplashScreenActivity that adds view binding and threading. onCreate assigns
 * restClient, runs the parent's onCreate, then sets the splash layout; each setContentView fires
 * onViewChanged, which looks up loadingAnimationContainer. loadCategories runs the parent version
 * on a background executor. categoriesLoaded posts the parent version to the main thread, so it
 * can be called from any thread.
 */
package it.ixvatro.ciaotrip.android.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import it.ixvatro.ciaotrip.android.model.Category;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.RestClient_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashScreenActivity_
    extends SplashScreenActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects listeners registered during onCreate and calls them after each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so work posted from any thread runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // For the duration of the parent's onCreate this notifier is the current one, so listener
        // registration lands here; the previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate, so it is already set while the parent's onCreate runs.
        restClient = new RestClient_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last; its setContentView fires onViewChanged, which fills
        // loadingAnimationContainer.
        setContentView(R.layout.splash_screen_activity);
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

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the platform does not route Back to onBackPressed, so the first press
        // is forwarded by hand and repeats are ignored.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
                this.onBackPressed();
            }
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Null if the layout has no view with this id.
        loadingAnimationContainer = ((LinearLayout) hasViews.findViewById(R.id.loading_animation));
    }

    /**
     * Returns at once; the parent's handling runs later on the main thread, with the captured
     * arguments.
     */
    public void categoriesLoaded(final List<Category> categories, final boolean error) {
        handler_.post(new Runnable() {


            @Override
            @SuppressWarnings({
                "unchecked",
                "rawtypes"
            })
            public void run() {
                SplashScreenActivity_.super.categoriesLoaded(categories, error);
            }

        }
        );
    }

    /**
     * Returns at once while the parent's loadCategories runs on a background thread.
     */
    public void loadCategories() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    SplashScreenActivity_.super.loadCategories();
                } catch (Throwable e) {
                    // Any error is handed to the default uncaught-exception handler instead of
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
