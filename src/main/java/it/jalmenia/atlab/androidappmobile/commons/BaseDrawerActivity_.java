/*
 * Wraps BaseDrawerActivity with view binding and thread hand-off, in the same way as BaseActivity_
 * but inflating activity_container_drawer. That inflation, after the parent's onCreate, calls
 * onViewChanged, which binds the loading container, the drawer layout and the drawer list, then
 * calls initDrawer. This order creates mDrawerToggle before onPostCreate syncs it and sets
 * mDrawerList before onResume fills it. categoriesLoaded is moved to the main thread and
 * loadCategories runs its parent body off it.
 */
package it.jalmenia.atlab.androidappmobile.commons;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import it.ixvatro.ciaotrip.android.model.Category;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.RestClient_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseDrawerActivity_
    extends BaseDrawerActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While the parent's onCreate runs, listener registrations go to this instance's notifier;
        // the earlier notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restClient = new RestClient_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here fires onViewChanged, which binds the drawer views and runs initDrawer.
        setContentView(R.layout.activity_container_drawer);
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
        // Below API level 5 only, a first back press is routed to onBackPressed; the event is
        // still passed to the superclass.
        if ((SdkVersionHelper.getSdkInt()< 5)
            && (keyCode == KeyEvent.KEYCODE_BACK)
            && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        loadingAnimationContainer = ((LinearLayout) hasViews.findViewById(R.id.loading_animation));
        mDrawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawer_layout));
        mDrawerList = ((ListView) hasViews.findViewById(R.id.left_drawer));
        // Must follow the two drawer bindings above, because initDrawer uses both fields at once.
        initDrawer();
    }

    @Override
    public void categoriesLoaded(final List<Category> categories, final boolean error) {
        // Re-runs the parent body on the main thread through a handler on the main looper.
        handler_.post(new Runnable() {


            public void run() {
                BaseDrawerActivity_.super.categoriesLoaded(categories, error);
            }

        }
        );
    }

    @Override
    public void loadCategories() {
        // The parent's loading body runs later on a background executor; any throwable goes to the
        // worker thread's default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    BaseDrawerActivity_.super.loadCategories();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
