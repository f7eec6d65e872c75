/*
 * Drives a LeadMe search: loadUser opens a progress dialog and asks leadMeTask for the user's
 * profile, onUserResult turns the profile into search parameters for leadMeTask.getResource, and
 * onPoiResult closes the dialog and either opens MainActivity_ with the results or shows a message
 * that ends the activity. userNoLogged shows a non-cancelable message whose OK button also ends
 * the activity. Crash reporting and analytics sessions are tied to onCreate, onStart and onStop,
 * and the task and fragment fields are supplied by a subclass.
 */
package it.jalmenia.atlab.androidappmobile.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

import it.ixvatro.ciaotrip.android.activities.MainActivity_;
import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.User;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.fragments.leadme.LeadMeFragment_;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.tasks.LeadMeTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity per la gestione di elementi di tipo LeadMe
 */
public class LeadMeActivity extends BaseActivity {

    /**
     * Created and added by the subclass once the layout exists.
     */
    LeadMeFragment_ leadMeFragment;

    /**
     * Created in loadUser and dismissed in onPoiResult, so loadUser must run before onPoiResult is
     * called.
     */
    ProgressDialog mProgress;

    /**
     * Assigned by the subclass before super.onCreate; the subclass also keeps it across
     * configuration changes.
     */
    LeadMeTask leadMeTask;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop, so the analytics session covers the time the
        // activity is started.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Esegue operazioni quando l'utente non è loggato
     */
    public void userNoLogged() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the only way out of the dialog is OK, which closes the activity.
        builder.setMessage(getString(R.string.error_user_no_logged))
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Esegue operazioni all'arrivo delle informazioni utente
     *
     * @param aObject modello utente
     *
     */
    public void onUserResult(User aObject) {
        this.user = aObject;
        // Built as a comma-separated list with no trailing comma, for example interests {"art",
        // "food"} become "art,food"; with null interests it stays empty.
        String interests = "";

        if (this.user.getInterests() != null) {
            int length = this.user.getInterests().length;
            for (int i = 0; i < length; i++) {
                interests += this.user.getInterests()[i];
                if (i < length - 1) {
                    interests += ",";
                }
            }
        }
        // The first five arguments are fixed values; only the interests and the user's email,
        // nationality and profile come from the profile.
        leadMeTask.getResource(41d, 18d, "ROUTE", "", 500000, interests, this.user.getEmailAddress(), this.user.getNationality(), this.user.getProfile());
    }

    /**
     * Esegue operazioni per il caricamento delle informazioni sull'utente
     */
    public void loadUser() {
        mProgress = new ProgressDialog(this);
        mProgress.setMessage("Downloading \nPlease wait...");
        mProgress.show();
        leadMeTask.getProfile();
    }

    /**
     * Esegue azioni all'arrivo del messaggio di successo con la lista dei punti di interesse
     *
     * @param searchPoiResult Lista punti di interesse
     */
    public void onPoiResult(List<Product> searchPoiResult) {
        // Dismissed before either branch, so the dialog closes whether or not results arrived.
        mProgress.dismiss();
        // Both a null and an empty list lead to the no-result message.
        if (searchPoiResult != null && searchPoiResult.size() > 0) {
            Intent intent = new Intent(getBaseContext(), MainActivity_.class);
            // The cast requires the list passed in to be an ArrayList, so it can be put into the
            // intent as one value.
            ArrayList<Product> productsToSend = (ArrayList<Product>) searchPoiResult;
            intent.putExtra("SEARCH_POI_RESULT_LIST", productsToSend);
            intent.putExtra("SEARCH_POI_RESULT", true);
            // Started for a result, so onActivityResult runs when MainActivity_ finishes.
            startActivityForResult(intent, 1);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.no_result_lead_me))
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result, whatever its request or result code, closes this activity as well.
        finish();
    }
}
