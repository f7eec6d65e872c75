/*
 * Negative-button handler of the share confirmation dialog; it does nothing, so the dialog simply
 * closes and no post is made.
 */
package it.jalmenia.atlab.androidappmobile.view;

import android.content.DialogInterface;

final class ShareCancelListener implements DialogInterface.OnClickListener {
    final ShareClickListener shareListener;

    ShareCancelListener(ShareClickListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // CANCEL ACTION 
    }}
