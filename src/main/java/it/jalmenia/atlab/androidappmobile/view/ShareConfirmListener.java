/*
 * Runs when the user confirms the share dialog. It swaps the share button for its progress bar and
 * builds the post from the product's id and description and from app strings. It sends the post
 * with the active session's token, and ShareCallback restores the button afterwards. With a null
 * or empty token it opens the access screen with request code 14 instead, and updateOnResult makes
 * the post after login.
 */
package it.jalmenia.atlab.androidappmobile.view;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.facebook.Request;
import com.facebook.Session;

import it.ixvatro.android.utils.FacebookUtils;
import it.ixvatro.ciaotrip.android.activities.AccessAppActivity_;
import it.jalmenia.atlab.androidappmobile.commons.AndroidHelper;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.util.Utils;

final class ShareConfirmListener implements DialogInterface.OnClickListener {
    final ShareClickListener shareListener;

    ShareConfirmListener(ShareClickListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        shareListener.box.shareButton.setVisibility(View.GONE);
        shareListener.box.shareProgress.setVisibility(View.VISIBLE);
        Request.Callback callback = new ShareCallback(this);

        String productId = shareListener.box.product.getId();
        String title = shareListener.box.getResources().getString(R.string.app_name);
        String caption = shareListener.box.getResources().getString(R.string.facebook_post_caption);
        String message = shareListener.box.product.getDescription();
        String link = Utils.getLinkProduct(productId, shareListener.box.context);
        String image = Utils.getLinkProductImage(productId, shareListener.box.context);
        String facebookToken = Session.getActiveSession().getAccessToken();

        // On the else branch ShareCallback is never called, so the progress bar stays visible
        // until the callback in updateOnResult hides it.
        if (facebookToken != null && !facebookToken.isEmpty()) {
            FacebookUtils.sharePostToFacebook(title, caption, message, link, image, facebookToken, shareListener.box.context, callback);

        } else {
            AndroidHelper.initiateActivityForResult((FragmentActivity) shareListener.box.context, AccessAppActivity_.class, null, 14);
        }
    }
}
