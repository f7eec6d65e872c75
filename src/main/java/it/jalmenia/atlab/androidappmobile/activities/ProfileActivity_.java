/*
 * Wires the profile activity and supplies its UserTask, keeping the task across configuration
 * changes. onCreate reuses a task retained from a previous instance and rebinds it to this
 * activity; otherwise it obtains a new one. After the layout is set, onViewChanged starts the
 * profile request. The retained holder also carries the parent's own retained object, which
 * getLastCustomNonConfigurationInstance unwraps so the parent only ever sees its own value.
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
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.RestClient_;
import it.jalmenia.atlab.androidappmobile.tasks.UserTask;
import it.jalmenia.atlab.androidappmobile.tasks.UserTask_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileActivity_
    extends ProfileActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restClient = new RestClient_();
        // Read through super, because this class's override returns only the unwrapped parent
        // value, not the holder.
        NonConfigurationInstancesHolder nonConfigurationInstances = ((NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        if (nonConfigurationInstances!= null) {
            // The retained task came from the previous activity instance; rebind hands it this new
            // one.
            userTask = nonConfigurationInstances.userTask;
            ((UserTask_) userTask).rebind(this);
        }
        // Covers both a first start and a retained holder whose task was null.
        if (userTask == null) {
            userTask = UserTask_.getInstance_(this);
        }
        // userTask is set before the parent's onCreate, so the task exists for everything that
        // runs afterwards.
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
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        loadingAnimationContainer = ((LinearLayout) hasViews.findViewById(R.id.loading_animation));
        // Starts the profile request each time the content view is set, including after a
        // configuration change with a retained task.
        userTask.getProfile();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        NonConfigurationInstancesHolder holder = new NonConfigurationInstancesHolder();
        holder.superNonConfigurationInstance = super.onRetainCustomNonConfigurationInstance();
        holder.userTask = userTask;
        return holder;
    }

    @Override
    public Object getLastCustomNonConfigurationInstance() {
        NonConfigurationInstancesHolder nonConfigurationInstances = ((NonConfigurationInstancesHolder) super.getLastCustomNonConfigurationInstance());
        if (nonConfigurationInstances == null) {
            return null;
        }
        // Gives callers only the parent's part, so the parent class never sees the holder.
        return nonConfigurationInstances.superNonConfigurationInstance;
    }

    @Override
    public void categoriesLoaded(final List<Category> categories, final boolean error) {
        // Posts to the main looper, so the parent's category handling runs on the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProfileActivity_.super.categoriesLoaded(categories, error);
            }

        }
        );
    }

    @Override
    public void loadCategories() {
        // Runs the parent's load off the UI thread; any throwable is passed to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProfileActivity_.super.loadCategories();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Retained across a configuration change: the parent's own retained object plus the live
     * UserTask.
     */
    private static final class NonConfigurationInstancesHolder {

        public Object superNonConfigurationInstance;
        public UserTask userTask;

    }

}
