/*
 * Gives RoadMapFragment its content view. onCreateView inflates fragment_road when the superclass
 * returns none, and findViewById searches only that view. onCreate installs this instance's
 * OnViewChangedNotifier just for the duration of super.onCreate, and onViewCreated fires it once
 * the view exists, so listeners registered there run after inflation.
 */
package it.jalmenia.atlab.androidappmobile.fragments.road;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.jalmenia.atlab.androidappmobile.gal.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RoadMapFragment_ extends RoadMapFragment
    implements HasViews
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public final void onCreate(Bundle savedInstanceState)
    {
        // replaceNotifier returns the notifier it replaced, which is restored right after, so only
        // registrations made inside super.onCreate reach this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public final View findViewById(int id)
    {
        // Returns null until onCreateView has produced a view.
        return contentView_ != null ? contentView_.findViewById(id) : null;
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(contentView_ == null)
            contentView_ = inflater.inflate(R.layout.fragment_road, container, false);
        return contentView_;
    }

    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }
}
