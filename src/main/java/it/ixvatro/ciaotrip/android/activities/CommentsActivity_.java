/*
 * Subclass of CommentsActivity that binds the layout views to the parent's fields, wires the send
 * click and moves the parent's methods onto the right threads. loadComments, submitComment and
 * loadCategories are queued on BackgroundExecutor, while updateComments, submitCommentCallback and
 * categoriesLoaded are posted to the main looper through handler_. onCreate installs
 * onViewChangedNotifier_, registers this activity with it and then sets the layout, which calls
 * onViewChanged. onViewChanged binds the views, reads the product and starts the first load.
 * Because these overrides win dynamic dispatch, a parent method running in the background that
 * calls a UI method reaches the posting version here and returns to the main thread.
 */
package it.ixvatro.ciaotrip.android.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;

import it.ixvatro.ciaotrip.android.model.Category;
import it.ixvatro.ciaotrip.android.model.Comment;
import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.RestClient_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentsActivity_
    extends CommentsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate and is notified each time a content view is
     * set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so a Runnable posted from any thread runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The process-wide notifier is swapped for this one only around super.onCreate and
        // restored at the end, so registrations made in that window go to this activity alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restClient = new RestClient_();
        restClient = new RestClient_();
        // restClient is assigned before the parent's onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The content view is set only after super.onCreate; through the override below it fires
        // onViewChanged, so no view field is bound before this line.
        setContentView(R.layout.activity_comments);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // On SDK levels below 5 the first Back press calls onBackPressed directly; the event is
        // still passed on to super.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        loadingAnimationContainer = ((LinearLayout) hasViews.findViewById(R.id.loading_animation));
        commentsPoiTitle = ((TextView) hasViews.findViewById(R.id.commentsPoiTitle));
        commentsListView = ((ListView) hasViews.findViewById(R.id.commentsListView));
        commentsSendProgressBar = ((ProgressBar) hasViews.findViewById(R.id.commentsSendProgressBar));
        commentsPoiImage = ((ImageView) hasViews.findViewById(R.id.commentsPoiImage));
        commentsSend = ((ImageView) hasViews.findViewById(R.id.commentsSend));
        commentsText = ((EditText) hasViews.findViewById(R.id.commentsText));
        View view_commentsSend = hasViews.findViewById(R.id.commentsSend);
        // A layout without the send view gets no click listener instead of failing here.
        if (view_commentsSend!= null) {
            view_commentsSend.setOnClickListener(new View.OnClickListener() {


                @Override
                public final void onClick(View view) {
                    commentsSend();
                }
            });
        }

        // The "POI" extra must be present: if it is absent, product is null and the calls below
        // throw NullPointerException.
        product = (Product) getIntent().getSerializableExtra("POI");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.setActionBarBackgroundColorByProduct(product, 255);

        AQuery aq = new AQuery(this);
        // AQuery downloads the product's image URL into the header image view, looked up by its
        // id.
        aq.id(commentsPoiImage.getId()).image(product.getImageURL());
        commentsPoiTitle.setText(product.getTitle());

        // This reaches the override below, so the first fetch runs off the UI thread.
        loadComments(product.getIdArticle());
    }

    @Override
    public final void categoriesLoaded(final List<Category> categories, final boolean success) {
        // Each UI-bound override returns at once, and the parent's body runs later on the main
        // thread, so a caller cannot rely on its effects when the call returns.
        handler_.post(new Runnable() {


            @Override
            public final void run() {
                CommentsActivity_ .super.categoriesLoaded(categories, success);
            }
        });
    }

    @Override
    public final void submitCommentCallback(final boolean sent) {
        handler_.post(new Runnable() {


            @Override
            public final void run() {
                CommentsActivity_ .super.submitCommentCallback(sent);
            }
        });
    }

    @Override
    public final void updateComments(final List<Comment> comments) {
        handler_.post(new Runnable() {


            @Override
            public final void run() {
                CommentsActivity_ .super.updateComments(comments);
            }
        });
    }

    @Override
    public final void loadCategories() {
        // The parent's body runs on the executor; any Throwable is sent to the default
        // uncaught-exception handler so it is not lost inside the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public final void execute() {
                try {
                    CommentsActivity_.super.loadCategories();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void submitComment(final String comment) {
        // Same pattern as loadCategories, so the comment write never blocks the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public final void execute() {
                try {
                    CommentsActivity_.super.submitComment(comment);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void loadComments(final String idArticle) {
        // Same pattern again, used for the first load and for the reload after each successful
        // write.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public final void execute() {
                try {
                    CommentsActivity_.super.loadComments(idArticle);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
