/*
 * Reports the result of a Facebook post started by ShareConfirmListener. It reaches the box
 * through the confirm listener and the share click listener that created it, and puts the share
 * button back in place of its progress bar. It then shows a failure toast when the response has an
 * error. Otherwise it reads the new post's id from the graph response for the log and shows a
 * success toast.
 */
package it.jalmenia.atlab.androidappmobile.view;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;

import it.jalmenia.atlab.androidappmobile.gal.R;

import org.json.JSONException;
import org.json.JSONObject;

final class ShareCallback implements Request.Callback {
    final ShareConfirmListener confirmListener;

    ShareCallback(ShareConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public final void onCompleted(Response response) {
        // The button is restored first so that it comes back whether the post failed or succeeded.
        confirmListener.shareListener.box.shareButton.setVisibility(View.VISIBLE);
        confirmListener.shareListener.box.shareProgress.setVisibility(View.GONE);

        FacebookRequestError error = response.getError();
        if (error != null) {
            Log.d("PoiFunctionsBox", error.getErrorMessage());
            Toast.makeText(confirmListener.shareListener.box.context, R.string.facebook_post_ko, Toast.LENGTH_LONG).show();

        } else {
            String postId = null;
            JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
            try {
                postId = graphResponse.getString("id");
            } catch (JSONException e) {
                Toast.makeText(confirmListener.shareListener.box.context, R.string.facebook_post_ko, Toast.LENGTH_LONG).show();
                Log.i("PoiFunctionsBox", "JSON error " + e.getMessage());
            }

            Toast.makeText(confirmListener.shareListener.box.context, R.string.facebook_post_ok, Toast.LENGTH_LONG).show();
            Log.d("PoiFunctionsBox", "Facebook - post published - postId: " + postId);
        }
    }}
