/*
 * Shows the comments for one product and lets the user post a new one, loading through
 * CommentsService and filling the list with a CommentsAdapter. loadComments and submitComment do
 * the network work and pass their results to updateComments and submitCommentCallback. The
 * subclass CommentsActivity_ runs the first pair on a background thread and the second pair on the
 * UI thread, and it binds the view fields and product before any of them run. Crash reporting
 * starts in onCreate, and an analytics session runs from onStart to onStop.
 */
package it.ixvatro.ciaotrip.android.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.adapters.CommentsAdapter;
import it.ixvatro.ciaotrip.android.model.Comment;
import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.User;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.service.comments.CommentsService;
import it.jalmenia.atlab.androidappmobile.service.exception.ServiceException;

import java.util.List;

public class CommentsActivity
        extends BaseActivity {

    ListView commentsListView;

    ImageView commentsPoiImage;

    TextView commentsPoiTitle;

    EditText commentsText;

    ImageView commentsSend;

    ProgressBar commentsSendProgressBar;

    /**
     * The product whose comments are shown; its article id keys both the list fetch and the write.
     * CommentsActivity_ sets it from the "POI" intent extra.
     */
    Product product;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The session is opened here and closed in onStop, so it covers only the time the screen
        // is visible.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    // Run on a background thread by CommentsActivity_
    public void loadComments(String idArticle) {
        try {
            CommentsService service = new CommentsService(this, restClient);
            List<Comment> comments = service.getComments(idArticle);
            updateComments(comments);
        } catch (ServiceException ex) {
            Log.e("CommentsActivity", "Errore durante il caricamento dei commenti", ex);
            // A failed load passes null, which updateComments reads as the failure signal and
            // answers by closing the screen with an error toast.
            updateComments(null);
        }
    }

    // Run on the UI thread by CommentsActivity_
    public void updateComments(List<Comment> comments) {
        // Any non-null list, including an empty one, replaces the whole adapter; only null means
        // the load failed.
        if (comments != null) {
            CommentsAdapter commentsAdapter = new CommentsAdapter(this, comments);
            commentsListView.setAdapter(commentsAdapter);
        } else
            finishWithToast(R.string.error_load_comments);
    }

    public final void commentsSend() {
        // The text is sent as typed, with no check for empty input.
        String commentText = commentsText.getText().toString();
        submitComment(commentText);
        // Through CommentsActivity_, submitComment only queues its work and returns, so the send
        // button is swapped for the progress bar while the request is in flight;
        // submitCommentCallback swaps them back.
        this.commentsSendProgressBar.setVisibility(View.VISIBLE);
        this.commentsSend.setVisibility(View.GONE);
    }

    // Run on a background thread by CommentsActivity_
    public void submitComment(String comment) {
        boolean sent = false;
        try {
            User u = FUtils.getUserLogged(this);
            CommentsService service = new CommentsService(this, restClient);
            u.getUsername();
            service.writeComment(product.getIdArticle(), comment);
            sent = true;
            // On success the list is refetched so the new comment appears; through
            // CommentsActivity_ this call queues another background task instead of running
            // inline.
            loadComments(product.getIdArticle());
        } catch (ServiceException ex) {
            // Only ServiceException is caught, so any other exception leaves the method before
            // submitCommentCallback runs.
            Log.e("CommentsActivity", "Errore durante l'invio di un commento", ex);
        }
        // This runs whether or not the write succeeded, so the send button always comes back. The
        // text is cleared only once sent; a failed send keeps it and shows an error.
        submitCommentCallback(sent);
    }

    // Run on the UI thread by CommentsActivity_
    public void submitCommentCallback(boolean sent) {
        if (sent)
            commentsText.setText("");
        else
            FUtils.printMessage(this, getString(R.string.error_generic));
        this.commentsSend.setVisibility(View.VISIBLE);
        this.commentsSendProgressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        switch (item.getItemId()) {
            // The action-bar up arrow behaves the same as the Back key.
            case android.R.id.home:
                this.onBackPressed();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }
}
