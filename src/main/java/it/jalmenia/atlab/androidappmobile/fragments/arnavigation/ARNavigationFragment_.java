/*
 * Binds ARNavigationFragment to its layout through the AndroidAnnotations view notifier. onCreate
 * registers this fragment as a listener on its own notifier. onCreateView inflates the layout
 * unless the superclass already returns a view. onViewCreated fires the notifier, so onViewChanged
 * can look up the ArchitectView and store it in the parent's field.
 */
package it.jalmenia.atlab.androidappmobile.fragments.arnavigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvivo.architect.ArchitectView;

import it.jalmenia.atlab.androidappmobile.gal.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ARNavigationFragment_ extends ARNavigationFragment implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while super.onCreate runs and is then restored, so
        // registrations made during creation attach to this fragment's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View findViewById(int id) {
        // Returns null until onCreateView has stored the content view.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            contentView_ = inflater.inflate(R.layout.fragment_ar_navigation, container, false);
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
        this.architectView = ((ArchitectView) hasViews.findViewById(R.id.architectView));
    }

}
