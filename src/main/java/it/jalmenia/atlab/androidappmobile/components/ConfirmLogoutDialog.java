/*
 * Shows a confirmation dialog, built from string resources, before the host activity is closed.
 * The positive button finishes that activity, and the negative button lets the dialog close with
 * nothing else done.
 */
package it.jalmenia.atlab.androidappmobile.components;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import it.jalmenia.atlab.androidappmobile.gal.R;

public final class ConfirmLogoutDialog extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.warning_logout))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int id) {
                        // Finishing the whole host activity, not just the dialog fragment, is what
                        // the confirmation leads to.
                        getActivity().finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    // An empty listener is enough: the dialog still dismisses itself on the click,
                    // and the activity keeps running.
                    @Override
                    public final void onClick(DialogInterface dialog, int id) {
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
