/*
 * Adds a content view to MapFragment: onCreateView keeps the parent's view or inflates the
 * spatial-navigation layout, findViewById searches only that view, and a notifier is fired once
 * the view exists.
 */
package it.jalmenia.atlab.androidappmobile.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.jalmenia.atlab.androidappmobile.gal.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapFragment_ extends MapFragment implements HasViews
{

	private View						contentView_;

	private final OnViewChangedNotifier	onViewChangedNotifier_	= new OnViewChangedNotifier();

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		// Swaps in this instance's notifier during super.onCreate, so anything registered there
		// binds to it, then restores the previous notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public final View findViewById(int id)
	{
		// Returns null before onCreateView has produced a view.
		return (contentView_ == null) ? null : contentView_.findViewById(id);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null)
		{
			contentView_ = inflater.inflate(R.layout.fragment_spatial_navigation, container, false);
		}
		return contentView_;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

}
