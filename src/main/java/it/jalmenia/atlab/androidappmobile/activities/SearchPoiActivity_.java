/*
 * Adds view wiring, task retention and thread handling to SearchPoiActivity. onCreate puts this
 * activity's notifier in place, then either takes searchTask from the retained holder and rebinds
 * it, or creates a new one. It then sets the container layout, which triggers onViewChanged.
 * onViewChanged binds the loading view, adds a SearchFragment_ under the tag "SearchPoiFragment",
 * shows the progress dialog and starts the comuni, tags and profile loads. Across a configuration
 * change the holder carries searchTask alongside whatever the base class retains, and
 * getLastCustomNonConfigurationInstance unwraps the base part again.
 */
package it.jalmenia.atlab.androidappmobile.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import it.ixvatro.ciaotrip.android.model.Category;
import it.jalmenia.atlab.androidappmobile.commons.FragmentHelper;
import it.jalmenia.atlab.androidappmobile.fragments.search.SearchFragment_;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.RestClient_;
import it.jalmenia.atlab.androidappmobile.tasks.SearchTask;
import it.jalmenia.atlab.androidappmobile.tasks.SearchTask_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchPoiActivity_
    extends SearchPoiActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Wraps the base class's retained object together with searchTask, so the same task
        // instance reaches the recreated activity.
        NonConfigurationInstancesHolder holder = new NonConfigurationInstancesHolder();
        holder.superNonConfigurationInstance = super.onRetainCustomNonConfigurationInstance();
        holder.searchTask = searchTask;
        return holder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restClient = new RestClient_();
        // Calls the base getter, not the override below, so it receives the whole holder instead
        // of only the base object.
        NonConfigurationInstancesHolder holder = ((NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        if (holder!= null) {
            // The retained task is rebound to this new activity so that its results reach it and
            // not the destroyed one.
            searchTask = holder.searchTask;
            ((SearchTask_) searchTask).rebind(this);
        }
        // Also taken when a holder existed but carried a null task.
        if (searchTask == null) {
            searchTask = SearchTask_.getInstance_(this);
        }
        // searchTask is set before the base onCreate runs and before onViewChanged starts loads
        // with it.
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
        searchFragment = new SearchFragment_();
        fragmentHelper.addFragment(searchFragment, "SearchPoiFragment", true);
        // Stays up until taskExecuted has been called ntask times.
        mProgress = new ProgressDialog(this);
        mProgress.setMessage("Downloading \nPlease wait...");
        mProgress.show();
        // The three loads start one after another without waiting, and the dialog closes only
        // after the completion count reaches ntask.
        searchTask.getComuni();
        searchTask.getTags();
        searchTask.getProfile();
    }

    @Override
    public Object getLastCustomNonConfigurationInstance() {
        // Returns only the base class's object, so code above this class never sees the holder.
        NonConfigurationInstancesHolder holder = ((NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        if (holder == null) {
            return null;
        }
        return holder.superNonConfigurationInstance;
    }

    @Override
    public void categoriesLoaded(final List<Category> categories, final boolean error) {
        // Posts the base implementation to the main looper so it runs on the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SearchPoiActivity_.super.categoriesLoaded(categories, error);
            }

        }
        );
    }

    @Override
    public void loadCategories() {
        // Runs the base loadCategories off the UI thread; any Throwable goes to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchPoiActivity_.super.loadCategories();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e) ;
                }
            }

        }
        );
    }

    /**
     * Carries the retained state; the private constructor means only this class builds it, in
     * onRetainCustomNonConfigurationInstance.
     */
    private static final class NonConfigurationInstancesHolder {

        public SearchTask searchTask;
        public Object superNonConfigurationInstance;

        private NonConfigurationInstancesHolder() {
        }

    }

}
