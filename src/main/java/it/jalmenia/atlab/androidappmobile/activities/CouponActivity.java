/*
 * Loads the payments of the logged-in user through BookingService and, in callbackLoadPayments,
 * either shows them in a CouponListFragment or shows an error toast and closes the activity.
 * loadCarnets blocks until the service answers, contains no thread switch of its own and hands its
 * outcome straight to callbackLoadPayments.
 */
package it.jalmenia.atlab.androidappmobile.activities;

import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;

import it.ixvatro.android.utils.FUtils;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.fragments.coupon.CouponListFragment_;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.service.booking.BookingService;
import it.jalmenia.atlab.androidappmobile.service.exception.ServiceException;
import it.jalmenia.atlab.androidappmobile.util.Utils;
import it.jalmenia.atlab.platform.dto.TicketPaymentCarnetDto;

import java.util.List;

public class CouponActivity extends BaseActivity {

    /**
     * Bound from the layout by a subclass before loading starts; callbackLoadPayments hides it.
     */
    LinearLayout loadingAnimation;

    FrameLayout mainContainer;

    public void loadCarnets() {
        boolean error = false;
        // Stays null when the service throws, so callbackLoadPayments must test error before using
        // it.
        List<TicketPaymentCarnetDto> payments = null;
        try {
            BookingService bs = new BookingService(this, this.restClient);
            // Requires a logged-in user; their email address selects whose payments are fetched.
            String email = FUtils.getUserLogged(this).getEmailAddress();
            payments = bs.getPaymentsByUser(email);
        } catch (ServiceException e) {
            error = true;
            Log.e("CouponActivity", "Errore durante il caricamento dei pagamenti dell'utente", e);
        }
        callbackLoadPayments(payments, error);
    }

    public void callbackLoadPayments(List<TicketPaymentCarnetDto> payments, boolean error) {
        // The progress indicator is hidden in both branches.
        Utils.showProgress(false, loadingAnimation, mainContainer);
        if (error) {
            Toast.makeText(this, R.string.error_load_carnets, Toast.LENGTH_SHORT).show();
            // On error the activity closes instead of showing an empty list.
            this.finish();
        } else {
            try {
                CouponListFragment_ couponListFragment = new CouponListFragment_();
                couponListFragment.setPayments(payments);
                getSupportFragmentManager().beginTransaction().add(R.id.containerFrameLayout, couponListFragment).commit();

            } catch (java.lang.IllegalStateException e) {
                e.printStackTrace();
                BugSenseHandler.sendException(e);
            }
        }
    }
}
