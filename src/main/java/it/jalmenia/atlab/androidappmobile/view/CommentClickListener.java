/*
 * Opens the comments screen for the box's product, passed under the key "POI", when a user is
 * logged in. Otherwise it opens the access screen for a result with request code 16, after which
 * PoiFunctionsBox.updateOnResult opens the comments screen itself. In both cases the box is first
 * registered on a hosting MainActivity.
 */
package it.jalmenia.atlab.androidappmobile.view;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.activities.AccessAppActivity_;
import it.ixvatro.ciaotrip.android.activities.CommentsActivity_;
import it.ixvatro.ciaotrip.android.activities.MainActivity;
import it.jalmenia.atlab.androidappmobile.commons.AndroidHelper;

import java.util.HashMap;
import java.util.Map;

final class CommentClickListener implements View.OnClickListener {
    final PoiFunctionsBox box;

    CommentClickListener(PoiFunctionsBox box) {
        this.box = box;
    }

    @Override
    public final void onClick(View v) {
        if (box.context instanceof MainActivity) {
            MainActivity activity = (MainActivity) box.context;
            activity.setTappedPoiFunctionsBox(box._this);
        }
        
        if (FUtils.isUserLogged(box.context)) {
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("POI", box.product);
            AndroidHelper.initiateActivity((FragmentActivity) box.context, CommentsActivity_.class, parameters);
            
        } else {
            // No parameters are passed here, unlike the bookmark, like and visit listeners;
            // updateOnResult takes the product from the box instead.
            AndroidHelper.initiateActivityForResult((FragmentActivity) box.context, AccessAppActivity_.class, null, 16);
        }
    }
}
