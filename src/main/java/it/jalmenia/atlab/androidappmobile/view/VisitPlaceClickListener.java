/*
 * Handles a tap on the visited-place icon of its PoiFunctionsBox, in the same way the bookmark
 * listener works. After registering the box on a hosting MainActivity, a logged user's tap adds or
 * removes the place from their visited places, chosen by the icon shown. Without a logged user it
 * opens the access screen with request code 22, after which updateOnResult adds the place.
 */
package it.jalmenia.atlab.androidappmobile.view;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.activities.AccessAppActivity_;
import it.ixvatro.ciaotrip.android.activities.MainActivity;
import it.jalmenia.atlab.androidappmobile.commons.AndroidHelper;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.HashMap;
import java.util.Map;

final class VisitPlaceClickListener implements View.OnClickListener {
    final PoiFunctionsBox box;

    VisitPlaceClickListener(PoiFunctionsBox box) {
        this.box = box;
    }

    @Override
    public final void onClick(View v) {
        if (box.context instanceof MainActivity) {
            MainActivity activity = (MainActivity) box.context;
            activity.setTappedPoiFunctionsBox(box._this);
        }
        
        if (FUtils.isUserLogged(box.context)) {
            ImageView iv = (ImageView) v;
            box.userAsking = FUtils.getUserLogged(box.context);

            // The plain visited icon, as set by init and updateVisitedPlace, means not visited and
            // leads to an add; the blue icon, or any other, leads to a delete.
            Drawable.ConstantState unactiveVisitPlaceIcon = box.getResources().getDrawable(R.drawable.ic_visited).getConstantState();
            Drawable.ConstantState currentIcon = iv.getDrawable().getConstantState();
            if (unactiveVisitPlaceIcon.equals(currentIcon)) { // Add visited place
                box.startLoadingVisitPlace();
                box.addVisitPlace(box.product.getIdArticle(), box.product.getId());
                
            } else { // Delete visited place
                box.startLoadingVisitPlace();
                box.deleteVisitPlace(box.product.getIdArticle(), box.product.getId());
            }
            
        } else {
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("POI", box.product);
            AndroidHelper.initiateActivityForResult((FragmentActivity) box.context, AccessAppActivity_.class, parameters, 22);
        }
    }
}
