/*
 * Hooks RoadFragment into the AndroidAnnotations view callbacks so that init runs once the route
 * detail layout exists. onCreate installs this fragment's OnViewChangedNotifier and registers the
 * fragment as its listener. onCreateView inflates the route layout unless the superclass already
 * supplied a view. onViewCreated fires the notifier, which calls onViewChanged and through it
 * init.
 */
package it.jalmenia.atlab.androidappmobile.fragments.road;

import android.os.Bundle;
import android.view.View;

import it.jalmenia.atlab.androidappmobile.gal.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RoadFragment_
    extends RoadFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored right after super.onCreate, so only this fragment's
        // own notifier holds the registration.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View findViewById(int id) {
        // Looks only inside this fragment's own view and returns null before that view is created.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public final android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_road_detail, container, false);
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
        // No fields are bound here, because init looks up its map and text views through the
        // activity.
        init();
    }

}
