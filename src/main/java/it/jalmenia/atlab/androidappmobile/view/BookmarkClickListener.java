/*
 * Handles a tap on the bookmark icon of the PoiFunctionsBox it holds. It first records that box on
 * a hosting MainActivity, if there is one. With a logged user it adds or removes the bookmark,
 * choosing by the icon currently shown, so the icon set by init and updateBookmark acts as the
 * bookmark state. With no logged user it opens the access screen for a result with request code
 * 18, and PoiFunctionsBox.updateOnResult then adds the bookmark.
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

final class BookmarkClickListener implements View.OnClickListener {
    final PoiFunctionsBox box;

    BookmarkClickListener(PoiFunctionsBox box) {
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
            
            // Drawables loaded from the same resource usually share one constant state, so this
            // compares which icon is shown. The light-black icon means not bookmarked and leads to
            // an add; the blue icon, or any other, leads to a delete.
            Drawable.ConstantState unactiveBookmarkIcon = box.getResources().getDrawable(R.drawable.ic_rating_lightblack).getConstantState();
            Drawable.ConstantState currentIcon = iv.getDrawable().getConstantState();
            if (unactiveBookmarkIcon.equals(currentIcon)) { // Addbookmark
                box.startLoadingBookmark();
                box.addBookmark(box.product.getIdArticle(), box.product.getId());
                
            } else { // Deletebookmark
                box.startLoadingBookmark();
                box.removeBookmark(box.product.getIdArticle(), box.product.getId());
            }
            
        } else {
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("POI", box.product);
            AndroidHelper.initiateActivityForResult((FragmentActivity)box.context, AccessAppActivity_.class, parameters, 18);
        }
    }
}
