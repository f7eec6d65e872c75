/*
 * Base fragment that records the display metrics of its activity on creation and hides the soft
 * keyboard for its view whenever it pauses.
 */
package it.jalmenia.atlab.androidappmobile.commons;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

public class BaseFragment extends Fragment
{

	public final int currentapiVersion = Build.VERSION.SDK_INT;

	public DisplayMetrics outMetrics = new DisplayMetrics();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Fills outMetrics before the parent's onCreate, which needs an attached activity at this
		// point.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause()
	{
		// Requires a created view, since getView() is dereferenced for its window token.
		hideKeyboard(getView().getWindowToken());

		super.onPause();
	}

	protected final void hideKeyboard(IBinder windowToken)
	{
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(windowToken, 0);
	}

}
