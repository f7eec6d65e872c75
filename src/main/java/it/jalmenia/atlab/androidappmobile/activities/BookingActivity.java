/*
 * Activity that runs a PayPal payment for a booking. onCreate starts PayPalService with a sandbox
 * or live configuration, the payment result comes back through onActivityResult, and an approved
 * payment hands the booking data to BookingConfirmActivity_. The subclass fills the carnet and
 * product from the launching intent. Quantity, price and date must be set through the setters
 * before the result arrives, because the confirmation reads all of them. The booking fragment gets
 * lock and availability updates through the two forwarding methods.
 */
package it.jalmenia.atlab.androidappmobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.commons.AndroidHelper;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.fragments.booking.BookingFragment_;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.util.properties.PropertiesUtil;
import it.jalmenia.atlab.platform.dto.CarnetDto;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingActivity extends BaseActivity {

	BookingFragment_ bookingFragment;
	CarnetDto carnet;
	BigDecimal price;
	int quantity;
	Date date;
	Product product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");

        try {
            String payPalEnv;
            String clientId;
            // The test value selects the sandbox with the test client ID; any other value selects
            // live with the live client ID.
            if (PropertiesUtil.getPayPalEnviroment(this).equals(PropertiesUtil.PAYPAL_ENV_TEST_VALUE)) {
                payPalEnv = PayPalConfiguration.ENVIRONMENT_SANDBOX;
                clientId = PropertiesUtil.getPayPalClientIDTest(this);
            }else{
                payPalEnv = PayPalConfiguration.ENVIRONMENT_LIVE;
                clientId = PropertiesUtil.getPayPalClientIDLive(this);
            }

            PayPalConfiguration config = new PayPalConfiguration()
                    .environment(payPalEnv)
                    .acceptCreditCards(true)
                    .defaultUserEmail("buyer@payments.example")
                    .clientId(clientId);

            Intent intent = new Intent(this, PayPalService.class);

            intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
            startService(intent);
        } catch (IOException e) {
            finishWithToast(R.string.error_paypal_config);
        }

    }

    @Override
	protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession( this, "YOUR_FLURRY_API_KEY");
    }

    @Override
	protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result codes other than the three handled here leave the activity open with no message.
        if (resultCode == Activity.RESULT_OK) {

            PaymentConfirmation confimation = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
            JSONObject jsonConfimation = confimation.getProofOfPayment().toJSONObject();
            String jsonStatus = null;

            Log.d("BookingActivity", "" + confimation.getProofOfPayment().toJSONObject());

            try {
                // A missing "state" key throws JSONException, which is only logged; the status
                // stays null, and the null-tolerant equals check below leads to the
                // purchase-failed message.
                jsonStatus = (String)jsonConfimation.get("state");
            } catch (JSONException e) {
                Log.e("BookingActivity", "Errore durante il parsing della risposta da paypal", e);
            }

            if("approved".equals(jsonStatus)){
                finish();
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("PAYMENT_ID", confimation.getProofOfPayment().getPaymentId());
                params.put("CARNET", carnet);
                params.put("BOOKING_QUANTITY", quantity);
                // The price is passed as text and read back with getStringExtra by the
                // confirmation screen, so 12.50 travels as "12.50". The map keys match the extras
                // that BookingConfirmActivity_ reads.
                params.put("BOOKING_PRICE", price.toString());
                params.put("POI", product);
                params.put("CARNET_DATE", date);

                AndroidHelper.initiateActivity(this, BookingConfirmActivity_.class, params);
            } else {
                finishWithToast(R.string.acquisto_ko);
            }

        } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
            finishWithToast(R.string.acquisto_ko);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            finishWithToast(R.string.acquisto_deleted);
        }
    }

    @Override
    public void onDestroy() {
        // Stop service when done
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }


    public final void updateBookingFragment(CarnetDto carnet){
        // bookingFragment is assigned by the subclass in onViewChanged, so these forwards need the
        // layout to have been set first.
        bookingFragment.confirmAfterLock(carnet);
    }

    public final void updateBookingFragmentTicketAvaiability(int avaiability) {
        bookingFragment.updateBookingFragmentTicketAvaiability(avaiability);
    }

    public final CarnetDto getCarnet() {
        return carnet;
    }
    public final void setQuantity(int quantity){
        this.quantity = quantity;
    }

    public final void setPrice (BigDecimal price){
        this.price = price;
    }

    public final void setDate (Date date){
        this.date = date;
    }

}
