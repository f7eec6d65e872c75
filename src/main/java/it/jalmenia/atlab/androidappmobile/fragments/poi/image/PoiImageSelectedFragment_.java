/*
 * Wires PoiImageSelectedFragment into the AndroidAnnotations view callbacks: it inflates the pager
 * layout, binds the ViewPager and then runs init. In onCreate it installs its own
 * OnViewChangedNotifier and registers itself. Once the view exists, onViewCreated fires that
 * notifier. onViewChanged then binds the field, so init always runs with the pager ready.
 */
package it.jalmenia.atlab.androidappmobile.fragments.poi.image;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import it.jalmenia.atlab.androidappmobile.gal.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PoiImageSelectedFragment_
    extends PoiImageSelectedFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around super.onCreate, so the registration lands on this
        // fragment's notifier. The previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View findViewById(int id) {
        // Searches only this fragment's own view. It returns null before onCreateView has run or
        // if no view was produced.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public final android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view supplied by the superclass wins. Otherwise the pager layout is inflated without
        // attaching it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_viewpager, container, false);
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
        // The field must be set before init, because init calls setAdapter on it.
        multimediaPager = ((ViewPager) hasViews.findViewById(R.id.viewPager));
        init();
    }

}
