/*
 * Inflates fragment_image_gallery, binds the grid and runs init. While super.onCreate runs, this
 * fragment's own notifier is the current one, so the fragment registers as its listener, and the
 * previous notifier is restored right after. onViewCreated then fires that notifier, so
 * onViewChanged finds gridView in the new view and calls init.
 */
package it.jalmenia.atlab.androidappmobile.fragments.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import it.jalmenia.atlab.androidappmobile.gal.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PoiImageGalleryFragment_
    extends PoiImageGalleryFragment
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
        // Null until onCreateView has stored a view; onViewChanged's lookup always comes after it.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The gallery layout is inflated only when the superclass returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_image_gallery, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Has to be set before init, which uses gridView right away.
        gridView = ((GridView) hasViews.findViewById(R.id.gridView));
        init();
    }

}
