/*
 * Wires SearchTask to a Context and moves its work between threads. getInstance_ and rebind both
 * run init_. init_ copies the Context into the inherited context field and makes a new
 * RestClient_. The four request methods queue the inherited method on BackgroundExecutor. The four
 * result methods post the inherited one to a Handler on the main looper, so each service call runs
 * off the UI thread and each fragment or activity update runs on it.
 */
package it.jalmenia.atlab.androidappmobile.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.User;
import it.jalmenia.atlab.androidappmobile.model.comune.Comune;
import it.jalmenia.atlab.androidappmobile.model.search.Tag;
import it.jalmenia.atlab.androidappmobile.rest.RestClient_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Final with a private constructor, so instances come only from getInstance_.
 */
public final class SearchTask_
    extends SearchTask
{

    private Context context_;
    /**
     * Tied to the main looper, so posted results always run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private SearchTask_(Context context) {
        context_ = context;
        init_();
    }

    public static SearchTask_ getInstance_(Context context) {
        return new SearchTask_(context);
    }

    private void init_() {
        // No type check is made here, unlike the other tasks. Any Context is stored, and the
        // SearchPoiActivity cast happens only in the result methods.
        context = context_;
        restClient = new RestClient_();
    }

    /**
     * Afterwards every result, including those for requests started earlier, goes to the new
     * context, since the result methods read the field when they run.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    void loadComuni(final List<Comune> comuni) {
        // Returns at once; the fragment is updated later on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SearchTask_.super.loadComuni(comuni);
            }

        }
        );
    }

    @Override
    void loadTags(final List<Tag> tags) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SearchTask_.super.loadTags(tags);
            }

        }
        );
    }

    @Override
    void onUserResult(final User user) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SearchTask_.super.onUserResult(user);
            }

        }
        );
    }

    @Override
    void onGetPoisResult(final List<Product> products) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SearchTask_.super.onGetPoisResult(products);
            }

        }
        );
    }

    @Override
    public void getComuni() {
        // Queued with zero delay; getComuni returns before the service is called.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchTask_.super.getComuni();
                } catch (Throwable e) {
                    // Any Throwable from the inherited method is handed to the default handler
                    // instead of being rethrown.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getTags() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchTask_.super.getTags();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getProfile() {
        // The login check and the profile load both run on the background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchTask_.super.getProfile();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getResource(final double lat, final double lng, final String type, final String comune, final int radius, final String tags, final String user, final String nationality, final String profile) {
        // All nine arguments are captured as finals so the queued task can pass them on.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchTask_.super.getResource(lat, lng, type, comune, radius, tags, user, nationality, profile);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
