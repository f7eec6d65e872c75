/*
 * Wires the registration form's views, REST client and threads around RegistrationUserActivity.
 * While super.onCreate runs, this instance's own OnViewChangedNotifier is current, so it registers
 * itself as listener, and the previous notifier is restored right after. setContentView then fires
 * onViewChanged, which binds the five views, hooks the register button to attemptRegistration and
 * calls init. register is overridden to run the base method in a BackgroundExecutor task, and
 * registered to post the base method to the main looper, so the UI changes after the network call
 * happen on the main thread.
 */
package it.ixvatro.ciaotrip.android.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import it.ixvatro.ciaotrip.android.model.User;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.RestClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the registration form, creates the RestClient, runs register in the background and
 * registered back on the main thread.
 */
public final class RegistrationUserActivity_
    extends RegistrationUserActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted from the background task run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set here so the base register finds a client when it builds the UserService.
        restClient = new RestClient_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier swap, but the override below notifies this instance's own
        // notifier, which already holds this listener.
        setContentView(R.layout.registration_user_activity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so any way of setting the layout rebinds the
        // views and runs init again.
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
    public void onViewChanged(HasViews hasViews) {
        mFullnameView = ((EditText) hasViews.findViewById(R.id.fullname));
        mEmailView = ((EditText) hasViews.findViewById(R.id.email));
        mPasswordView = ((EditText) hasViews.findViewById(R.id.password));
        mLoadingAnimationView = ((LinearLayout) hasViews.findViewById(R.id.loading_animation));
        registrationContainer = ((ScrollView) hasViews.findViewById(R.id.registrationContainer));
        View view = hasViews.findViewById(R.id.register_button);
        // Null when the layout has no register_button; then no click handler is set.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegistrationUserActivity_.this.attemptRegistration();
                }

            }
            );
        }
        init();
    }

    @Override
    public void registered(final User user) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                // Calls the base method directly, since calling registered on this object would
                // only post again.
                RegistrationUserActivity_.super.registered(user);
            }

        }
        );
    }

    @Override
    public void register(final String email, final String password, final String firstName, final String lastName) {
        // The task runs the base register away from the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    RegistrationUserActivity_.super.register(email, password, firstName, lastName);
                } catch (Throwable e) {
                    // Any throwable from the background work is handed to the default uncaught
                    // handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
