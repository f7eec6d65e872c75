/*
 * getInstance_ wraps a Context. init_ sets the activity field only when that Context is a
 * ProfileActivity and always creates a new RestClient_. Each of the five request methods queues
 * the inherited method on BackgroundExecutor. Each of the five result methods posts the inherited
 * one to the main-looper Handler, so UserService calls run off the UI thread and the activity or
 * fragment is touched on it. rebind reruns init_, and the result methods read the activity field
 * only when they run.
 */
package it.jalmenia.atlab.androidappmobile.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import it.jalmenia.atlab.androidappmobile.activities.ProfileActivity;
import it.jalmenia.atlab.androidappmobile.model.profile.Nationality;
import it.jalmenia.atlab.androidappmobile.model.profile.Profile;
import it.jalmenia.atlab.androidappmobile.model.search.Tag;
import it.jalmenia.atlab.androidappmobile.rest.RestClient_;
import it.jalmenia.atlab.platform.dto.User;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Injects the root activity and the RestClient, runs the requests on BackgroundExecutor and posts
 * their results to the main looper.
 */
public final class UserTask_ extends UserTask {

    private Context context_;
    /**
     * Bound to the main looper, so each posted result runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Private, so getInstance_ is the only way to build a task.
     */
    private UserTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * A new instance on every call; each one has its own RestClient_ and Handler.
     */
    public static UserTask_ getInstance_(Context context) {
        return new UserTask_(context);
    }

    private void init_() {
        // When the Context is not a ProfileActivity, activity keeps its old value: null the first
        // time, or the earlier activity after rebind.
        if (context_ instanceof ProfileActivity) {
            activity = ((ProfileActivity) context_);
        }
        // Also reached through rebind, so a rebind replaces the REST client too.
        restClient = new RestClient_();
    }

    /**
     * Points the task at a new activity instance after a configuration change.
     */
    public void rebind(Context context) {
        // Results of requests still running reach the new activity, since they read the field
        // after the rebind.
        context_ = context;
        init_();
    }

    @Override
    public void getProfile() {
        // Queued with zero delay; getProfile returns before the profile is requested.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    UserTask_.super.getProfile();
                } catch (Throwable e) {
                    // Throwables from the inherited method, such as one raised with nobody logged
                    // in, go to the default uncaught exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void userProfileReady(final User user) {
        // The inherited method runs later on the main thread and calls the activity directly.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                UserTask_.super.userProfileReady(user);
            }
        });
    }

    @Override
    public void getTags() {
        // Runs the UserService tag request off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    UserTask_.super.getTags();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadTags(final List<Tag> tags) {
        // Delivered on the main thread, where the fragment is fetched from the activity.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                UserTask_.super.loadTags(tags);
            }
        });
    }

    @Override
    public void getNationality() {
        // Queues getNationality; its result comes back through loadNationalities.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    UserTask_.super.getNationality();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadNationalities(final List<Nationality> nationalities) {
        // A null list from a failed load is posted the same way as a real one.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                UserTask_.super.loadNationalities(nationalities);
            }
        });
    }

    @Override
    public void getProfiles() {
        // Queues getProfiles; its result comes back through loadProfiles.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    UserTask_.super.getProfiles();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadProfiles(final ArrayList<Profile> profiles) {
        // The ArrayList built in the background is passed on to the fragment on the main thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                UserTask_.super.loadProfiles(profiles);
            }
        });
    }

    @Override
    public void updateProfiles(final String profile, final String interests, final String locale) {
        // The three strings are captured as finals so the queued task can pass them to the
        // inherited method.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    UserTask_.super.updateProfiles(profile, interests, locale);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void updateUserProfile(final User user) {
        // Posts the updated user, or null after a failure, to the fragment on the main thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                UserTask_.super.updateUserProfile(user);
            }
        });
    }

}
