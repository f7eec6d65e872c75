/*
 * Wires BookingTask to a Context and moves its work between threads. getInstance_ builds an
 * instance, and init_ copies the Context into the inherited context field and creates a
 * RestClient_. The four request methods queue the inherited method on BackgroundExecutor. The four
 * update and error methods post the inherited method to a Handler on the main looper. A request
 * therefore makes its network call off the UI thread, and the base method's call to an update
 * method lands back on the UI thread. Any Throwable in a background task goes to the thread's
 * default uncaught exception handler.
 */
package it.jalmenia.atlab.androidappmobile.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import it.jalmenia.atlab.androidappmobile.rest.RestClient_;
import it.jalmenia.atlab.androidappmobile.rest.bean.booking.CarnetDate;
import it.jalmenia.atlab.androidappmobile.rest.bean.booking.PayPalPayment;
import it.jalmenia.atlab.platform.dto.CarnetDto;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Runs the service calls of BookingTask in the background and its callbacks on the main thread.
 */
public final class BookingTask_ extends BookingTask {

    /**
     * Held so that init_ can copy it into the inherited context field.
     */
    private Context context_;
    /**
     * Bound to the main looper whichever thread creates the task, so posted callbacks always run
     * on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * The constructor is private, so instances come only from getInstance_.
     */
    private BookingTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new instance on every call; nothing is shared between callers.
     */
    public static BookingTask_ getInstance_(Context context) {
        return new BookingTask_(context);
    }

    private void init_() {
        context = context_;
        // Each task gets its own RestClient_, which BookingTask passes to every BookingService it
        // creates.
        restClient = new RestClient_();
    }

    @Override
    public void updateBookingFragment(final CarnetDto carnet) {
        // post returns at once. The activity is updated later on the main thread, after the
        // background method has finished.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                BookingTask_.super.updateBookingFragment(carnet);
            }
        });
    }

    @Override
    public void updateBookingFragmentTicketAvaiability(final int avaiability) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                BookingTask_.super.updateBookingFragmentTicketAvaiability(avaiability);
            }
        });
    }

    @Override
    public void updateBookingConfirmFragment(final PayPalPayment payment) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                BookingTask_.super.updateBookingConfirmFragment(payment);
            }
        });
    }

    @Override
    public void serviceError() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                BookingTask_.super.serviceError();
            }
        });
    }

    @Override
    public void lockCarnet(final long carnetId, final int quantity) {
        // Queues the inherited lockCarnet with zero delay. The call returns before the lock
        // request is made.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    BookingTask_.super.lockCarnet(carnetId, quantity);
                } catch (Throwable e) {
                    // Catches anything the inherited method throws, including errors, and hands it
                    // to the default handler as if it had escaped the thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void countTicketsAvaiableByDate(final CarnetDto carnet, final CarnetDate date) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    BookingTask_.super.countTicketsAvaiableByDate(carnet, date);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Because confirmPayment catches ServiceException itself, only other throwables reach the
     * catch below.
     */
    @Override
    public void confirmPayment(final String paymentId, final long carnetId, final int quantity, final long articleId, final long userId, final String userEmail, final String date) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    BookingTask_.super.confirmPayment(paymentId, carnetId, quantity, articleId, userId, userEmail, date);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void sendReceiptMail(final long paymentId, final long carnetId, final long userId, final String eventName) {
        // sendReceiptMail has no callback, so this background run is the whole request.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    BookingTask_.super.sendReceiptMail(paymentId, carnetId, userId, eventName);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
