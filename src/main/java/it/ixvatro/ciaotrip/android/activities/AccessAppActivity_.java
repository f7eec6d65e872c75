/*
 * Runs the login screen's work on the right threads and wires its views once the layout is set.
 * onCreate swaps in this activity's view-change notifier, creates the RestClient and sets the
 * layout, and each setContentView override then fires onViewChanged, which binds the widgets and
 * calls init. A tap on the sign-in button runs attemptLogin on the main thread. That calls login,
 * which this class hands to BackgroundExecutor. The base login then calls doLogin or
 * wrongCredentials, and because those calls dispatch to the overrides here, their UI work is
 * posted back to the main looper.
 */
package it.ixvatro.ciaotrip.android.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import it.ixvatro.ciaotrip.android.model.Category;
import it.ixvatro.ciaotrip.android.model.User;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.RestClient_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds views, creates the RestClient and moves login and the Facebook log-in off
 * the main thread. doLogin and wrongCredentials are moved back onto it.
 */
public final class AccessAppActivity_
    extends AccessAppActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate; every setContentView override below fires
     * it, so onViewChanged runs after each layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so a posted Runnable runs on the UI thread whichever thread posts
     * it, including the BackgroundExecutor thread that runs login.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener attach this activity to
        // onViewChangedNotifier_; the previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // restClient must be set before any login runs, because login and loadUserPlaces pass it
        // to each service they create.
        restClient = new RestClient_();
        restClient = new RestClient_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so the Facebook UiLifecycleHelper already exists when init
        // configures the LoginButton.
        setContentView(R.layout.activity_access_app);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is in place lets findViewById in onViewChanged find the new
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 only the first BACK press (repeat count 0) is routed to onBackPressed;
        // the key event still goes on to super.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view that is missing from the layout leaves its field null, since casting null
        // succeeds.
        loadingAnimationContainer = ((LinearLayout) hasViews.findViewById(R.id.loading_animation));
        mUsernameView = ((EditText) hasViews.findViewById(R.id.username));
        accessAppContainer = ((ScrollView) hasViews.findViewById(R.id.accessAppContainer));
        mLoadingAnimationView = ((LinearLayout) hasViews.findViewById(R.id.loading_animation));
        mPasswordView = ((EditText) hasViews.findViewById(R.id.password));
        mLoginStatusMessageView = ((TextView) hasViews.findViewById(R.id.login_status_message));
        View view = hasViews.findViewById(R.id.sign_in_button);
        // Without a sign_in_button in the layout, no click listener is attached and the form
        // cannot be submitted from here.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccessAppActivity_.this.attemptLogin();
                }

            }
            );
        }
        // init runs only after the widgets are bound, since it looks up the Facebook LoginButton.
        init();
    }

    public void categoriesLoaded(final List<Category> categories, final boolean error) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AccessAppActivity_.super.categoriesLoaded(categories, error);
            }

        }
        );
    }

    /**
     * Called from the background login paths; the Runnable captures both arguments, and finish or
     * the progress toggle then runs on the main thread.
     */
    public void doLogin(final boolean success, final User loggedUser) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AccessAppActivity_.super.doLogin(success, loggedUser);
            }

        }
        );
    }

    /**
     * login calls this from a background thread when the credentials are wrong; showing the Toast
     * is posted to the main thread.
     */
    public void wrongCredentials() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AccessAppActivity_.super.wrongCredentials();
            }

        }
        );
    }

    public void loadCategories() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                // Any Throwable goes to the default uncaught-exception handler, as it would if
                // thrown on a plain thread, so it is not lost inside the executor.
                try {
                    AccessAppActivity_.super.loadCategories();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void login(final String area, final String username, final String password, final boolean multiRole) {
        // login and loginFacebookUser share the task id LoginTask, so BackgroundExecutor can
        // cancel both by that id.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("LoginTask", 0, "") {


            @Override
            public void execute() {
                try {
                    // The base body runs the network calls here, then calls doLogin or
                    // wrongCredentials, which reach the posting overrides above.
                    AccessAppActivity_.super.login(area, username, password, multiRole);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void loginFacebookUser(final User loggedUser) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("LoginTask", 0, "") {


            @Override
            public void execute() {
                try {
                    // usersLoaded calls this once a Facebook lookup returns at least one user; the
                    // base body stores the first user, loads its places and calls doLogin.
                    AccessAppActivity_.super.loginFacebookUser(loggedUser);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
