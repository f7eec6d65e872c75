/*
 * Starts sharing a point of interest on Facebook. When the active Facebook session is open, it
 * asks for confirmation in a dialog wired to ShareConfirmListener and ShareCancelListener.
 * Otherwise it only shows a toast.
 */
package it.jalmenia.atlab.androidappmobile.view;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import it.ixvatro.android.utils.FacebookUtils;
import it.jalmenia.atlab.androidappmobile.gal.R;

final class ShareClickListener implements View.OnClickListener {
    final PoiFunctionsBox box;

    ShareClickListener(PoiFunctionsBox box) {
        this.box = box;
    }

    @Override
    public final void onClick(View v) {
        if (FacebookUtils.getActiveSession(box.context).isOpened()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(box.context);
            builder.setTitle(R.string.confirm_facebook_post_title).setMessage(R.string.confirm_facebook_post_message)
                    .setPositiveButton(R.string.logout_ok, new ShareConfirmListener(this))
                    .setNegativeButton(R.string.logout_cancel, new ShareCancelListener(this));

            // Nothing is posted until the positive button is pressed.
            builder.show();
            
        } else {
            Toast.makeText(box.context, R.string.login_without_facebook, Toast.LENGTH_SHORT).show();
        }
    }
}
