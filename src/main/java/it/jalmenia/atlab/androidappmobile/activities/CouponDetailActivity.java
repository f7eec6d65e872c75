/*
 * Holds the views of the carnet payment detail screen; a subclass binds them from the layout and
 * fills them in.
 */
package it.jalmenia.atlab.androidappmobile.activities;

import android.widget.ProgressBar;
import android.widget.TextView;

import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;

public class CouponDetailActivity extends BaseActivity {

    TextView carnetQuantity;

    TextView titleTextView;

    ProgressBar transactionDateProgress;

    ProgressBar transactionIdProgress;

    TextView dateTextView;

    TextView priceTextView;

    /**
     * Receives the payment's creation date, while dateTextView receives its valid-from date.
     */
    TextView transactionDate;

    TextView transactionId;

    TextView couponDescriptionTextView;

}
