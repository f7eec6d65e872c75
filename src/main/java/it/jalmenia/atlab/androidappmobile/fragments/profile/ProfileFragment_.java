/*
 * Binds ProfileFragment's widgets once its view exists and shares them with the hosting activity.
 * onCreate registers this fragment on its own notifier, so onViewCreated leads to onViewChanged.
 * onViewChanged finds the two spinners, the interest field and the send button. It hooks the
 * button to sendUpdate and stores the activity, which must be a ProfileActivity_ or the cast
 * fails. The activity then receives the same widget instances through its setters.
 */
package it.jalmenia.atlab.androidappmobile.fragments.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import it.jalmenia.atlab.androidappmobile.activities.ProfileActivity_;
import it.jalmenia.atlab.androidappmobile.gal.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileFragment_
    extends it.jalmenia.atlab.androidappmobile.fragments.profile.ProfileFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Registration goes to this fragment's own notifier only while super.onCreate runs; the
        // earlier notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View findViewById(int id) {
        // Searches only the inflated profile view and returns null before onCreateView.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public final android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to the profile layout when the superclass returns no view.
            contentView_ = inflater.inflate(R.layout.fragment_profile, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        spinnerNationality = ((Spinner) hasViews.findViewById(R.id.spinnerNationality));
        interests = ((EditText) hasViews.findViewById(R.id.interests));
        spinnerProfile = ((Spinner) hasViews.findViewById(R.id.spinnerProfile));
        send = ((Button) hasViews.findViewById(R.id.send_profile_button));
        {
            // The button is looked up again for the click listener; if it is absent, no listener
            // is set.
            View view = hasViews.findViewById(R.id.send_profile_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ProfileFragment_.this.sendUpdate();
                    }
                });
            }
        }
        // profileActivity is first set here. The load methods and sendUpdate read it, so they must
        // not run before the view is bound.
        profileActivity = ((ProfileActivity_) getActivity());
        profileActivity.setInterests(interests);
        profileActivity.setSpinnerNationality(spinnerNationality);
        profileActivity.setSpinnerProfile(spinnerProfile);
        profileActivity.setSend(send);
    }

}
