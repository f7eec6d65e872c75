/*
 * Subclass of CouponDetailActivity that sets the detail layout, binds its views and fills them
 * from the TicketPaymentCarnetDto passed in the starting intent. Filling happens inside
 * onViewChanged, which the notifier fires from setContentView at the end of onCreate, so the
 * screen is complete as soon as the layout exists and no network call is made for it.
 * loadCategories runs the superclass body on a background executor and categoriesLoaded posts it
 * to the main thread.
 */
package it.jalmenia.atlab.androidappmobile.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public final class CouponDetailActivity_ extends CouponDetailActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Fired by each setContentView variant; this activity, registered in onCreate, does the
     * binding and filling.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Handler handler_ = new Handler(Looper.getMainLooper());


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While super.onCreate runs this notifier is the current one, so registrations made then
        // attach here; the previous one is restored after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate runs.
        restClient = new RestClient_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, which needs the intent extra to be present.
        setContentView(R.layout.coupon_detail_activity);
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
                // Handles back for API levels below 5, where the framework does not call
                // onBackPressed; only the first, non-repeated event does so.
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
        carnetQuantity = ((TextView) hasViews.findViewById(R.id.bookingQuantity));
        titleTextView = ((TextView) hasViews.findViewById(R.id.bookingTitle));
        transactionDateProgress = ((ProgressBar) hasViews.findViewById(R.id.bookingTransactionDateProgress));
        transactionIdProgress = ((ProgressBar) hasViews.findViewById(R.id.bookingTransactionIdProgress));
        dateTextView = ((TextView) hasViews.findViewById(R.id.bookingDate));
        priceTextView = ((TextView) hasViews.findViewById(R.id.bookingPrezzo));
        transactionDate = ((TextView) hasViews.findViewById(R.id.bookingTransactionDate));
        transactionId = ((TextView) hasViews.findViewById(R.id.bookingTransactionId));
        couponDescriptionTextView = ((TextView) hasViews.findViewById(R.id.couponDescription));
        // The extra must be present and must be a TicketPaymentCarnetDto, since every field below
        // is read from it.
        TicketPaymentCarnetDto paymentCarnetDto = (TicketPaymentCarnetDto) this.getIntent().getSerializableExtra("CARNET_DETAIL");
        // Dates are rendered as day/month/four-digit year using the locale of the current
        // configuration.
        String creationDate = Utils.formatDate(paymentCarnetDto.getCreationDate(),
                "dd/MM/yyyy", this.getResources().getConfiguration().locale);
        String validFromDate = Utils.formatDate(paymentCarnetDto.getValidFromDate(),
                "dd/MM/yyyy", this.getResources().getConfiguration().locale);
        // This local shadows the transactionId field, so the field is reached through this.
        String transactionId =  paymentCarnetDto.getTransactionId();
        this.transactionId.setText(transactionId);
        // The transaction date label shows the creation date; the valid-from date goes to
        // dateTextView below.
        this.transactionDate.setText(creationDate);
        this.titleTextView.setText(paymentCarnetDto.getCarnetName());
        // Converted to a String because setText with an int would treat the number as a string
        // resource id.
        this.carnetQuantity.setText(String.valueOf(paymentCarnetDto.getTicketsCount()));
        // The amount is concatenated, in its own string form, with a space and the euro sign.
        this.priceTextView.setText(paymentCarnetDto.getAmount() + " \u20ac");
        this.dateTextView.setText(validFromDate);
        // The description is parsed as HTML, so markup in it is shown as styled text.
        this.couponDescriptionTextView.setText(Html.fromHtml(paymentCarnetDto.getCarnetDescription()));
    }

    @Override
    public void categoriesLoaded(final List<Category> categories, final boolean error) {
        // Posts the superclass handling to the main looper so it runs on the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CouponDetailActivity_.super.categoriesLoaded(categories, error);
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
                    CouponDetailActivity_.super.loadCategories();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
