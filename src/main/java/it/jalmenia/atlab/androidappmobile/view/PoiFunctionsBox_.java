/*
 * Extends the point-of-interest actions box. Its constructor registers it for view notification
 * and creates the REST client. The first onFinishInflate inflates the layout, which triggers
 * binding of the progress bars and buttons and gives each button a click listener. Network actions
 * for bookmarks and visited places run on a background executor, while the matching UI updates are
 * posted to the main thread.
 */
package it.jalmenia.atlab.androidappmobile.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.RestClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PoiFunctionsBox_ extends PoiFunctionsBox
    implements OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted updates run on the UI thread whichever thread calls
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public PoiFunctionsBox_(Context context, AttributeSet attrs) {
    	super(context, attrs);
        // The notifier is swapped in only while this listener registers, then the caller's
        // previous notifier is restored so other views are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restClient = new RestClient_();

        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation must come before the notification, since binding looks the children up by
            // id.
            inflate(getContext(), R.layout.view_poi_functions_box, this);
            // The notification calls onViewChanged with a lookup that searches this box's own view
            // hierarchy.
            onViewChangedNotifier_.notifyViewChanged(new HasViews() {
                @Override
                public View findViewById(int id) {
                    return PoiFunctionsBox_.this.findViewById(id);
                }
            });
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
    	// Every clickable view must exist in the inflated layout, since listeners are set on them
    	// right after lookup.
    	visitPlaceProgress = ((ProgressBar) hasViews.findViewById(R.id.visitPlaceProgress));
        commentImage = ((ImageView) hasViews.findViewById(R.id.commentImage));
        bookmarkButton = ((ImageView) hasViews.findViewById(R.id.bookmarkButton));
        shareButton = ((ImageView) hasViews.findViewById(R.id.shareButton));
        bookmarkProgress = ((ProgressBar) hasViews.findViewById(R.id.bookmarkProgress));
        likeButton = ((TextView) hasViews.findViewById(R.id.likeButton));
        likeProgress = ((ProgressBar) hasViews.findViewById(R.id.likeProgress));
        shareProgress = ((ProgressBar) hasViews.findViewById(R.id.shareProgress));
        commentProgress = ((ProgressBar) hasViews.findViewById(R.id.commentProgress));
        commentButton = ((TextView) hasViews.findViewById(R.id.commentButton));
        visitPlaceButton = ((ImageView) hasViews.findViewById(R.id.visitPlaceButton));
        
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh listener wrapping this box is created on every click; the other buttons
                // follow the same pattern.
                new LikeClickListener(PoiFunctionsBox_.this).onClick(view);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareClickListener(PoiFunctionsBox_.this).onClick(view);
            }
        });
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CommentClickListener(PoiFunctionsBox_.this).onClick(view);
            }
        });
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new BookmarkClickListener(PoiFunctionsBox_.this).onClick(view);
            }
        });
        visitPlaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	new VisitPlaceClickListener(PoiFunctionsBox_.this).onClick(view);
            }
        });
    }

    @Override
    public void updateVisitedPlace(final String operation, final boolean hasError) {
        // Posting lets background tasks call this; the parent's update runs later on the main
        // thread, after this method has returned.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                PoiFunctionsBox_.super.updateVisitedPlace(operation, hasError);
            }

        });
    }

    @Override
    public void updateBookmark(final String operation, final boolean hasError) {
        // Same hand-off to the main thread as updateVisitedPlace, for the bookmark state.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                PoiFunctionsBox_.super.updateBookmark(operation, hasError);
            }
        });
    }

    @Override
    public void removeBookmark(final String articoloId, final String productId) {
        // The call returns at once while the parent's removal runs on the background executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PoiFunctionsBox_.super.removeBookmark(articoloId, productId);
                } catch (Throwable e) {
                    // Any error from the background work goes to the default uncaught-exception
                    // handler instead of being lost on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void addVisitPlace(final String articoloId, final String productId) {
        // Runs the parent's visited-place addition off the calling thread, with errors handled as
        // in removeBookmark.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PoiFunctionsBox_.super.addVisitPlace(articoloId, productId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }
    
    @Override
    public void addBookmark(final String articoloId, final String productId) {
        // Runs the parent's bookmark addition off the calling thread, with errors handled as in
        // removeBookmark.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PoiFunctionsBox_.super.addBookmark(articoloId, productId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void deleteVisitPlace(final String articoloId, final String productId) {
        // Runs the parent's visited-place deletion off the calling thread, with errors handled as
        // in removeBookmark.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PoiFunctionsBox_.super.deleteVisitPlace(articoloId, productId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
