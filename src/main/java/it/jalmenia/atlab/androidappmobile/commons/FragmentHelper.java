/*
 * Adds or shows fragments in containerFrameLayout through one FragmentTransaction begun in the
 * constructor. Both methods commit that transaction, and a transaction can be committed only once,
 * so each helper instance serves a single add or show.
 */
package it.jalmenia.atlab.androidappmobile.commons;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import it.jalmenia.atlab.androidappmobile.gal.R;

public final class FragmentHelper
{

	private FragmentManager fragmentManager;

	private FragmentTransaction fragmentTransaction;

	public FragmentHelper(ActionBarActivity activity)
	{
		fragmentManager = activity.getSupportFragmentManager();

		fragmentTransaction = fragmentManager.beginTransaction();
	}

	/**
	 * Aggiunge il fragment indicato al container view containerFrameLayout.
	 */
	public void addFragment(Fragment fragment, String fragmentTag, Boolean addToStack)
	{
		fragmentTransaction.add(R.id.containerFrameLayout, fragment, fragmentTag);

		if (addToStack)
		{
			// The back-stack entry is named by the fragment's tag, so a back press undoes this
			// add.
			fragmentTransaction.addToBackStack(fragmentTag);
		}

		fragmentTransaction.commit();

	}

	/**
	 * Mostra il fragment dato nascondendone altri.
	 */
	public void showFragment(Fragment fragmentToShow, Fragment... fragmentsToHide)
	{
		fragmentTransaction.show(fragmentToShow);

		// Every listed fragment is hidden in the same transaction as the show, so the swap applies
		// in one step.
		for (Fragment fragmentToHide : fragmentsToHide)
		{
			fragmentTransaction.hide(fragmentToHide);
		}

		fragmentTransaction.commit();
	}

}
