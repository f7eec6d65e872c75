/*
 * Wires BookingConfirmFragment to its layout and dependencies. onCreate obtains the BookingTask
 * and records whether the fragment is being restored. onViewChanged binds the text views and
 * progress bars, hooks the confirm button to onBuyPressed and fills the summary from the host
 * activity. On first creation it also asks BookingTask to confirm the payment. The host has to be
 * a BookingConfirmActivity holding the carnet, date, quantity, price, product and payment id, or
 * the cast fails.
 */
package it.jalmenia.atlab.androidappmobile.fragments.booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.ixvatro.android.utils.FUtils;
import it.jalmenia.atlab.androidappmobile.activities.BookingConfirmActivity;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.tasks.BookingTask_;
import it.jalmenia.atlab.androidappmobile.util.Utils;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BookingConfirmFragment_ extends BookingConfirmFragment implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * True when onCreate received saved state, meaning the fragment is being recreated;
     * onViewChanged reads it to skip a second payment confirmation.
     */
    private boolean restored_;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // BookingTask_ supplies the task for the host activity; it is assigned here, before
        // onViewChanged uses it to confirm the payment.
        bookingTask = BookingTask_.getInstance_(getActivity());
        restored_ = (savedInstanceState != null);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View findViewById(int id) {
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_booking_confirm, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        this.price = ((TextView) hasViews.findViewById(R.id.bookingPrezzo));
        this.title = ((TextView) hasViews.findViewById(R.id.bookingTitle));
        this.transactionDateProgress = ((ProgressBar) hasViews.findViewById(R.id.bookingTransactionDateProgress));
        this.carnetQuantity = ((TextView) hasViews.findViewById(R.id.bookingQuantity));
        this.transactionId = ((TextView) hasViews.findViewById(R.id.bookingTransactionId));
        this.date = ((TextView) hasViews.findViewById(R.id.bookingDate));
        this.transactionIdProgress = ((ProgressBar) hasViews.findViewById(R.id.bookingTransactionIdProgress));
        this.transactionDate = ((TextView) hasViews.findViewById(R.id.bookingTransactionDate));
        // The button id may be absent from the layout, in which case no click handler is attached.
        View view = hasViews.findViewById(R.id.bookingConfirmButton);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public final void onClick(View view) {
                    BookingConfirmFragment_.this.onBuyPressed();
                }

            });
        }
        // The cast throws ClassCastException if the host is any activity other than
        // BookingConfirmActivity; the carnet is cached for the summary below.
        activity = (BookingConfirmActivity) getActivity();
        carnet = activity.getCarnet();

        // One formatted date string is both shown on screen and sent with the payment
        // confirmation.
        String dateStr = Utils.formatDate(activity.getDate(), "dd/MM/yyyy", getActivity().getResources().getConfiguration().locale);

        title.setText(carnet.getName());
        carnetQuantity.setText(String.valueOf(activity.getQuantity()));
        // The price is shown as the activity holds it, followed by the euro sign: for example
        // 12.50 becomes "12.50 €".
        price.setText(activity.getPrice()+" \u20ac");
        date.setText(dateStr);

        // Runs once, when the fragment is first created: a fragment restored after recreation does
        // not confirm the payment again. The user id and email are read from the logged user, and
        // the date is passed as the formatted string.
        if (!restored_) {
            bookingTask.confirmPayment(activity.getPaymentId()
                    , activity.getCarnet().getId()
                    , activity.getQuantity()
                    , Long.valueOf(activity.getProduct().getIdArticle())
                    , FUtils.getUserLogged(activity).getUserId()
                    , FUtils.getUserLogged(activity).getEmailAddress()
                    , dateStr
                    );
        }
    }

}
