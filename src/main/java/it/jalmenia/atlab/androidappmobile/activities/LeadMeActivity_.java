/*
 * Subclass of LeadMeActivity that supplies the REST client and the LeadMe task, sets the container
 * layout and adds a LeadMeFragment_ once the views exist. The task is carried across configuration
 * changes: onRetainCustomNonConfigurationInstance packs it with the superclass's retained object
 * into a holder, and onCreate unpacks it and rebinds it to the new activity instead of getting a
 * new one. getLastCustomNonConfigurationInstance is overridden to unwrap the holder, so code
 * higher up receives only what it retained itself. loadCategories runs on a background executor
 * and categoriesLoaded on the main thread.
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
import it.jalmenia.atlab.androidappmobile.fragments.leadme.LeadMeFragment_;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.RestClient_;
import it.jalmenia.atlab.androidappmobile.tasks.LeadMeTask;
import it.jalmenia.atlab.androidappmobile.tasks.LeadMeTask_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LeadMeActivity_ extends LeadMeActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Current notifier while super.onCreate runs, and fired by each setContentView variant.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Main-looper handler that puts categoriesLoaded on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());


    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Wraps the superclass's retained object instead of replacing it, so both survive the
        // configuration change.
        final NonConfigurationInstancesHolder nonConfigurationInstancesHolder = new NonConfigurationInstancesHolder();
        nonConfigurationInstancesHolder.superNonConfigurationInstance = super.onRetainCustomNonConfigurationInstance();
        nonConfigurationInstancesHolder.leadMeTask = leadMeTask;
        return nonConfigurationInstancesHolder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations made during super.onCreate attach to this notifier until the previous one
        // is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restClient = new RestClient_();
        // Calls super directly, because this class's override returns the unwrapped superclass
        // object, not the holder.
        final NonConfigurationInstancesHolder nonConfigurationInstancesHolder = ((NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        if (nonConfigurationInstancesHolder!= null) {
            // The retained task still refers to the old activity, so it is rebound to this one.
            leadMeTask = nonConfigurationInstancesHolder.leadMeTask;
            ((LeadMeTask_) leadMeTask).rebind(this);
        }
        // Covers a first start and a holder that carried no task.
        if (leadMeTask == null) {
            // The task and the REST client are both set before super.onCreate, so they are already
            // assigned while it runs.
            leadMeTask = LeadMeTask_.getInstance_(this);
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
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
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Below API level 5 the framework does not call onBackPressed, so a first,
                // non-repeated back press calls it here before super.onKeyDown.
                if ((SdkVersionHelper.getSdkInt()< 5 )
                     && (event.getRepeatCount() == 0)) {
                    onBackPressed();
                }
                break;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        loadingAnimationContainer = ((LinearLayout) hasViews.findViewById(R.id.loading_animation));
        // A new fragment is created and handed to FragmentHelper under the tag LeadMeFragment each
        // time the views are bound.
        FragmentHelper fragmentHelper = new FragmentHelper(this);
        leadMeFragment = new LeadMeFragment_();
        fragmentHelper.addFragment(leadMeFragment, "LeadMeFragment", true);
    }

    @Override
    public Object getLastCustomNonConfigurationInstance() {
        final NonConfigurationInstancesHolder nonConfigurationInstancesHolder = ((NonConfigurationInstancesHolder)super.getLastCustomNonConfigurationInstance());
        // Returns null when nothing was retained, otherwise only the superclass's part of the
        // holder.
        return (nonConfigurationInstancesHolder == null)?null:nonConfigurationInstancesHolder.superNonConfigurationInstance;
    }

    @Override
    public void categoriesLoaded(final List<Category> categories, final boolean error) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LeadMeActivity_.super.categoriesLoaded(categories, error);
            }
        }
        );
    }

    @Override
    public void loadCategories() {
        // Runs the superclass loader in the background; Throwables go to the default uncaught
        // exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LeadMeActivity_.super.loadCategories();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Holder for what survives a configuration change; the superclass part may be null.
     */
    private static final class NonConfigurationInstancesHolder {

        public Object superNonConfigurationInstance;

        public LeadMeTask leadMeTask;

    }

}
