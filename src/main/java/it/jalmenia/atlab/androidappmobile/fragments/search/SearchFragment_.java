/*
 * Wires SearchFragment to its layout and shares its form widgets and municipality id with the host
 * SearchPoiActivity_. onCreate registers this instance with a private notifier, and onCreateView
 * keeps the root view, inflating fragment_search_poi if the parent returns none. onViewCreated
 * then fires the notifier, which calls onViewChanged with this fragment as the view source.
 * onViewChanged looks up the four widgets into the inherited fields before the loaders in
 * SearchFragment can use them.
 */
package it.jalmenia.atlab.androidappmobile.fragments.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import it.jalmenia.atlab.androidappmobile.activities.SearchPoiActivity_;
import it.jalmenia.atlab.androidappmobile.gal.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchFragment_
    extends SearchFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * A per-instance notifier, so only this fragment's own listener is triggered when its view is
     * ready.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current only while the parent's onCreate runs, so the
        // static registration attaches to it. The previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null until onCreateView has stored a root view, so lookups made earlier find
     * nothing.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view from the parent takes precedence. The layout is inflated only when the
        // parent returns null, with attachToRoot false because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_search_poi, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so the lookups in onViewChanged resolve against
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void onViewChanged(HasViews hasViews) {
        // The widgets found here are also handed to the activity. idComune is passed as 0 unless a
        // spinner selection has already set it.
        whereSearch = ((Spinner) hasViews.findViewById(R.id.whereSearch));
        radioGroupLevel = ((RadioGroup) hasViews.findViewById(R.id.radioLevelGroup));
        searchTags = ((EditText) hasViews.findViewById(R.id.searchTags));
        rangeBar = ((SeekBar) hasViews.findViewById(R.id.rangeBar));

        ((SearchPoiActivity_)getActivity()).setSearchTags(searchTags);
        ((SearchPoiActivity_)getActivity()).setWhereSearch(whereSearch);
        ((SearchPoiActivity_)getActivity()).setRangeBar(rangeBar);
        ((SearchPoiActivity_)getActivity()).setRadioGroupLevel(radioGroupLevel);
        ((SearchPoiActivity_)getActivity()).setIdComune(idComune);
    }

}
