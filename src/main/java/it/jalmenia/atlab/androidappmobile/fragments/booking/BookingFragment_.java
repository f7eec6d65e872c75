/*
 * Binds BookingFragment to its layout. onCreate obtains the BookingTask. onViewChanged binds the
 * views and wires the remove, pay and add buttons to quantityRemove, onBuyPressed and quantityAdd.
 * It then fills the screen from the host BookingActivity's carnet: the description rendered as
 * HTML, the unit price, and a spinner of its availability dates. Selecting a date asks BookingTask
 * to count the tickets available on that date.
 */
package it.jalmenia.atlab.androidappmobile.fragments.booking;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import it.jalmenia.atlab.androidappmobile.activities.BookingActivity;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.bean.booking.CarnetDate;
import it.jalmenia.atlab.androidappmobile.tasks.BookingTask_;

import java.math.BigDecimal;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BookingFragment_ extends BookingFragment implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The task is assigned before any view is bound, so the button and spinner handlers set up
        // in onViewChanged can use it.
        bookingTask = BookingTask_.getInstance_(getActivity());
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
            contentView_ = inflater.inflate(R.layout.fragment_booking, container, false);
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
        // The array is a final local so that the anonymous spinner listener below can capture it
        // and index it by the selected position.
        final CarnetDate dates[];
        this.bookingPayButton = ((Button) hasViews.findViewById(R.id.bookingPayButton));
        this.bookingPrice = ((TextView) hasViews.findViewById(R.id.bookingPrezzo));
        this.carnetQuantity = ((EditText) hasViews.findViewById(R.id.bookingQuantity));
        this.carnetDescription = ((TextView) hasViews.findViewById(R.id.poiDetailDescription));
        this.bookingPayProgress = ((ProgressBar) hasViews.findViewById(R.id.bookingPayProgress));
        this.bookingAvaiability = ((TextView) hasViews.findViewById(R.id.bookingAvaiability));
        this.bookingDate = ((Spinner) hasViews.findViewById(R.id.bookingDate));
        // Each button id is looked up separately, and a missing view simply gets no handler.
        View view = hasViews.findViewById(R.id.bookingQuantityRemove);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public final void onClick(View view) {
                    BookingFragment_.this.quantityRemove();
                }

            });
        }
        view = hasViews.findViewById(R.id.bookingPayButton);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public final void onClick(View view) {
                    BookingFragment_.this.onBuyPressed();
                }

            });
        }
        view = hasViews.findViewById(R.id.bookingQuantityAdd);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public final void onClick(View view) {
                    BookingFragment_.this.quantityAdd();
                }

            });
        }
        // The host must be a BookingActivity; its carnet is read once here and used by
        // BookingFragment's handlers.
        activity = (BookingActivity) getActivity();
        carnet = activity.getCarnet();

        // With %s, a null description becomes the text "null" instead of throwing; the result is
        // then parsed as HTML.
        carnetDescription.setText(Html.fromHtml(String.format("%s", carnet.getDescription())));
        // The screen starts with the price of a single ticket, cut to two decimals as
        // calculatePrice does, so 9.999 shows as "9.99 €".
        bookingPrice.setText(carnet.getTicketPrice().setScale(2, BigDecimal.ROUND_DOWN)+" \u20ac");

        // One spinner entry per availability date, in list order, each built with the dd/MM/yyyy
        // pattern and the device locale.
        dates = new CarnetDate[carnet.getTicketsAvailabilityDates().size()];
        for (int i=0;i<carnet.getTicketsAvailabilityDates().size(); i++)
            dates[i] = new CarnetDate(carnet.getTicketsAvailabilityDates().get(i), "dd/MM/yyyy", getActivity().getResources().getConfiguration().locale);

        // ArrayAdapter displays each entry through its toString in the simple spinner item layout.
        ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, dates);
        bookingDate.setAdapter(dataAdapter);
        // aggiorna la disponibilità dei biglietti per la data scelta
        bookingDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public final void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // Android's Spinner also fires this for its initial selection, so availability for
                // the first date is requested as soon as the adapter is in place.
                bookingTask.countTicketsAvaiableByDate(carnet, dates[position]);
            }

            // With no selection, the availability last reported stays in effect.
            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {
            }

        });
    }

}
