/*
 * While super.onCreate runs, this fragment's own notifier is the current one, so the fragment
 * registers as its listener, and the previous notifier is restored right after. onViewCreated then
 * fires that notifier, and onViewChanged calls init, which has no views to bind.
 */
package it.jalmenia.atlab.androidappmobile.fragments.leadme;

import android.os.Bundle;
import android.view.View;

import it.jalmenia.atlab.androidappmobile.gal.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates fragment_lead_me and runs init() once the view is created.
 */
public final class LeadMeFragment_
    extends LeadMeFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View findViewById(int id) {
        // Returns null until onCreateView has stored a view.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public final android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Uses the superclass's view when it returns one; otherwise inflates the layout without
        // attaching it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_lead_me, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass call, so the base view setup is done before init reaches the
        // activity.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        init();
    }

}
