/*
 * getInstance_ wraps a Context, and init_ sets the activity field only when that Context is a
 * LeadMeActivity; it always creates a new RestClient_. getProfile and getResource queue the
 * inherited methods on BackgroundExecutor. The three result methods post the inherited ones to a
 * main-looper Handler, so the activity is called on the UI thread. rebind reruns init_, and the
 * callbacks read the activity field only when they run.
 */
package it.jalmenia.atlab.androidappmobile.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.User;
import it.jalmenia.atlab.androidappmobile.activities.LeadMeActivity;
import it.jalmenia.atlab.androidappmobile.rest.RestClient_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Injects the root activity and the RestClient, runs the requests on BackgroundExecutor and posts
 * their results to the main looper.
 */
public final class LeadMeTask_ extends LeadMeTask {

    private Context context_;
    /**
     * Bound to the main looper, so every posted result runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private LeadMeTask_(Context context) {
        context_ = context;
        init_();
    }

    public static LeadMeTask_ getInstance_(Context context) {
        return new LeadMeTask_(context);
    }

    private void init_() {
        // When the Context is not a LeadMeActivity, activity is left as it was: null on first
        // creation, or the previous activity after rebind.
        if (context_ instanceof LeadMeActivity) {
            activity = ((LeadMeActivity) context_);
        }
        // Runs on rebind too, so a rebind also replaces the REST client.
        restClient = new RestClient_();
    }

    /**
     * Points the task at a new activity instance after a configuration change.
     */
    public void rebind(Context context) {
        // Results of requests started before the rebind that are delivered after it reach the new
        // activity, because the callback reads the field at run time.
        context_ = context;
        init_();
    }

    @Override
    public void getProfile() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LeadMeTask_.super.getProfile();
                } catch (Throwable e) {
                    // Any Throwable from the inherited method goes to the default uncaught
                    // exception handler and is not rethrown.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void onUserResult(final User user) {
        // The inherited onUserResult runs later on the main thread, once the background run has
        // posted it.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                LeadMeTask_.super.onUserResult(user);
            }
        });
    }

    @Override
    void userNoLogged() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                LeadMeTask_.super.userNoLogged();
            }
        });
    }

    @Override
    public void getResource(final double lat, final double lng, final String type, final String comune, final int radius, final String tags, final String user, final String nationality, final String profile) {
        // Queues the search with zero delay; the result comes back through onPoiResult.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LeadMeTask_.super.getResource(lat, lng, type, comune, radius, tags, user, nationality, profile);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void onPoiResult(final List<Product> products) {
        // Posts even a null list, so the activity always receives a result.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                LeadMeTask_.super.onPoiResult(products);
            }
        });
    }

}
