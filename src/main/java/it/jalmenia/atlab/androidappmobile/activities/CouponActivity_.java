/*
 * Subclass of CouponActivity that creates the REST client, sets the container layout and starts
 * loading as soon as the views are bound. The flow is: setContentView fires the notifier,
 * onViewChanged binds the views, shows the progress indicator and calls loadCarnets, which runs
 * the superclass body on a background executor. That body calls callbackLoadPayments, which this
 * class posts to the main thread before the superclass updates the UI. loadCategories and
 * categoriesLoaded get the same background and main-thread treatment.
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
import it.jalmenia.atlab.androidappmobile.util.Utils;
import it.jalmenia.atlab.platform.dto.TicketPaymentCarnetDto;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CouponActivity_ extends CouponActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Holds the listener registered in onCreate and is fired by every setContentView variant.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Main-looper handler used to return to the UI thread from background work.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listener registrations made during super.onCreate go to this activity's notifier; the
        // earlier one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate and before loadCarnets can run, since loadCarnets hands it to
        // BookingService.
        restClient = new RestClient_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, and with it the load.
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
                // Below API level 5 the framework does not route back presses to onBackPressed, so
                // the first, non-repeated press is routed here; super.onKeyDown still runs.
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
        // loadingAnimationContainer and loadingAnimation are read from the same id.
        loadingAnimationContainer = ((LinearLayout) hasViews.findViewById(R.id.loading_animation));
        mainContainer = ((FrameLayout) hasViews.findViewById(R.id.containerFrameLayout));
        loadingAnimation = ((LinearLayout) hasViews.findViewById(R.id.loading_animation));
        // Progress is shown before loading starts; callbackLoadPayments hides it again.
        Utils.showProgress(true, loadingAnimation, mainContainer);
        // Returns at once, because the override below queues the work on a background executor.
        loadCarnets();
    }

    @Override
    public void categoriesLoaded(final List<Category> categories, final boolean error) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CouponActivity_.super.categoriesLoaded(categories, error);
            }
        }
        );
    }

    @Override
    public void callbackLoadPayments(final List<TicketPaymentCarnetDto> payments, final boolean error) {
        // The superclass callback changes views, shows a toast and commits a fragment, so it is
        // posted to the main looper rather than run on the background thread that delivers it.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CouponActivity_.super.callbackLoadPayments(payments, error);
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
                    CouponActivity_.super.loadCategories();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void loadCarnets() {
        // The service call in the superclass runs off the UI thread; this method returns before it
        // completes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CouponActivity_.super.loadCarnets();
                } catch (Throwable e) {
                    // Throwables, including unchecked ones the superclass does not catch, are
                    // forwarded to the default uncaught exception handler instead of ending
                    // silently in the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
