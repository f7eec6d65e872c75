/*
 * Subclass of BookmarksActivity that creates the REST client, sets the container layout, binds the
 * loading and main views and then calls init(). View binding is driven by an
 * OnViewChangedNotifier: onCreate registers this activity as its listener, and each setContentView
 * variant fires the notifier once the layout is in place. loadCategories runs the superclass body
 * on a background executor, while categoriesLoaded runs the superclass body on the main thread
 * through a Handler.
 */
package it.jalmenia.atlab.androidappmobile.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public final class BookmarksActivity_ extends BookmarksActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Collects the listeners that must run once the content view exists; onCreate registers this
     * activity with it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
     * posts them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one while super.onCreate runs, so listener
        // registrations made during setup land here; the previous notifier is put back right
        // after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate, so the client is already set while the base class's
        // onCreate runs.
        restClient = new RestClient_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier swap is undone; the overridden setContentView still fires
        // onViewChangedNotifier_, which triggers onViewChanged.
        setContentView(R.layout.activity_container);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing only after the layout is set is what lets onViewChanged find the views by id.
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
                // Below API level 5 the framework does not call onBackPressed on its own, so a
                // first, non-repeated back press calls it here; the event is still passed to
                // super.onKeyDown.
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
        // Both fields are looked up with the same id, so they refer to the same LinearLayout.
        loadingAnimationContainer = ((LinearLayout) hasViews.findViewById(R.id.loading_animation));
        loadingAnimation = ((LinearLayout) hasViews.findViewById(R.id.loading_animation));
        mainContainer = ((FrameLayout) hasViews.findViewById(R.id.containerFrameLayout));
        // init runs only after all three views are bound.
        init();
    }

    @Override
    public void categoriesLoaded(final List<Category> categories, final boolean error) {
        // Posts the superclass handling to the main looper, so callers on any thread reach code
        // that may touch views on the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BookmarksActivity_.super.categoriesLoaded(categories, error);
            }
        }
        );
    }

    @Override
    public void loadCategories() {
        // Runs the superclass loader on the BackgroundExecutor; this method returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BookmarksActivity_.super.loadCategories();
                } catch (Throwable e) {
                    // Throwables would otherwise end inside the executor task; forwarding them to
                    // the default handler reports them as uncaught.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
