/*
 * Toggles the like state of the box's product when its count label is tapped. With a logged user
 * it chooses between like and unlike from the label's thumb icon and hands the choice to
 * PoiFunctionsBox.likeProduct. Without one it opens the access screen with request code 12, which
 * updateOnResult turns into a like.
 */
package it.jalmenia.atlab.androidappmobile.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.activities.AccessAppActivity_;
import it.ixvatro.ciaotrip.android.activities.MainActivity;
import it.jalmenia.atlab.androidappmobile.commons.AndroidHelper;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.HashMap;
import java.util.Map;

final class LikeClickListener implements View.OnClickListener {
    final PoiFunctionsBox box;

    LikeClickListener(PoiFunctionsBox box) {
        this.box = box;
    }

    @Override
    public final void onClick(View v) {
        if (box.context instanceof MainActivity) {
            MainActivity activity = (MainActivity) box.context;
            activity.setTappedPoiFunctionsBox(box._this);
        }
        
        TextView tv = (TextView) v;
        if (FUtils.isUserLogged(box.context)) {
            box.userAsking = FUtils.getUserLogged(box.context);
            
            Bitmap likeBitmap = ((BitmapDrawable) box.getResources().getDrawable(R.drawable.ic_mipiace_lightblack)).getBitmap();
            // Index 2 of getCompoundDrawables is the right-hand drawable, which is where
            // setImageButtonLike puts the thumb icon.
            Bitmap iconBitmap = ((BitmapDrawable) tv.getCompoundDrawables()[2]).getBitmap();
            // The light-black thumb means not yet liked, so it gives LIKE; any other icon gives
            // UNLIKE.
            String operation = iconBitmap.equals(likeBitmap) ? "LIKE" : "UNLIKE"; 
            box.likeProduct(operation);
            
        } else {
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("POI", box.product);
            AndroidHelper.initiateActivityForResult((FragmentActivity) box.context, AccessAppActivity_.class, parameters, 12);
        }
    }
}
