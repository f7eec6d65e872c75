/*
 * Subclass of BookingConfirmActivity that completes its setup. onCreate registers it for view
 * changes and sets the container layout, which calls back onViewChanged to copy the booking extras
 * into the inherited fields and attach the confirmation fragment once. loadCategories runs the
 * base version on a background executor, and categoriesLoaded is posted to the main thread before
 * the base version runs.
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
import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.commons.FragmentHelper;
import it.jalmenia.atlab.androidappmobile.fragments.booking.BookingConfirmFragment_;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.RestClient_;
import it.jalmenia.atlab.platform.dto.CarnetDto;

import java.util.Date;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BookingConfirmActivity_
    extends BookingConfirmActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler, so categoriesLoaded runs on the UI thread whichever thread calls it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap makes init_ register this activity on its own notifier; the old one is
        // restored before setContentView fires the callback.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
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
        // Below platform level 5 the framework does not route back to onBackPressed, so it is done
        // here, and the key then goes on to the default handling.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        loadingAnimationContainer = ((LinearLayout) hasViews.findViewById(R.id.loading_animation));
        carnet = ((CarnetDto) getIntent().getSerializableExtra("CARNET"));
        // BookingActivity puts the quantity as a boxed Integer; the extra must be present, because
        // unboxing a missing one throws NullPointerException.
        quantity = ((Integer) getIntent().getSerializableExtra("BOOKING_QUANTITY"));
        // Read as a string because the price is sent as the BigDecimal's text, for example
        // "12.50".
        price = getIntent().getStringExtra("BOOKING_PRICE");
        date = ((Date) getIntent().getSerializableExtra("CARNET_DATE"));
        // The payment ID comes from PayPal's proof of payment and is put only on the approved path
        // of BookingActivity.
        paymentId = getIntent().getStringExtra("PAYMENT_ID");
        product = (Product)getIntent().getSerializableExtra("POI");

        // A fragment restored with the activity is kept, so it is not added a second time.
        bookingConfirmFragment = ((BookingConfirmFragment_) getSupportFragmentManager().findFragmentByTag("BookingConfirmFragment"));
        if (bookingConfirmFragment == null) {
            bookingConfirmFragment = new BookingConfirmFragment_();
            FragmentHelper fragmentHelper = new FragmentHelper(this);
            fragmentHelper.addFragment(bookingConfirmFragment,"BookingConfirmFragment", true);
        }
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // restClient is set before the base onCreate runs, so it exists for anything that onCreate
        // starts.
        restClient = new RestClient_();
    }

    @Override
    public void categoriesLoaded(final List<Category> categories, final boolean error) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                BookingConfirmActivity_.super.categoriesLoaded(categories, error);
            }
        });
    }

    @Override
    public void loadCategories() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    // Runs the base loading off the main thread; any Throwable goes to the default
                    // uncaught handler rather than being lost in the executor.
                    BookingConfirmActivity_.super.loadCategories();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
