/*
 * Static helpers that build an explicit Intent for an activity class, copy a parameter map into
 * its extras and start it, either plainly or for a result. Both methods apply the same
 * extra-copying rules and differ only in how the activity is launched.
 */
package it.jalmenia.atlab.androidappmobile.commons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.io.Serializable;
import java.util.Map;

/**
 * Common operations for Android.
 */
public final class AndroidHelper {

	/**
	 * Operations for initiating in simple fashion activities.
	 */
	public static void initiateActivity(final Context context,
			final Class<? extends Activity> activity,
			final Map<String, Object> params) {

		Log.d("AndroidHelper", "initiateActivity: " + activity);

		final Intent intent = new Intent(context, activity);

		// A null map starts the activity with no extras.
		if (params != null) {
			// Values are tested for Parcelable before Serializable, so an object implementing both
			// is sent as Parcelable. Null values and values of neither type are dropped without
			// notice.
			for (final Map.Entry<String, Object> param : params.entrySet()) {
				if (param.getValue() instanceof Parcelable) {
					intent.putExtra(param.getKey(),
							(Parcelable) param.getValue());
				} else if (param.getValue() instanceof Serializable) {
					intent.putExtra(param.getKey(),
							(Serializable) param.getValue());
				}
			}
		}

		context.startActivity(intent);
	}

	public static void initiateActivityForResult(
			final FragmentActivity context,
			final Class<? extends Activity> activity,
			final Map<String, Object> params, final int requestCode) {

		Log.d("AndroidHelper", "initiateActivity: " + activity);

		final Intent intent = new Intent(context, activity);

		if (params != null) {
			for (final Map.Entry<String, Object> param : params.entrySet()) {
				if (param.getValue() instanceof Parcelable) {
					intent.putExtra(param.getKey(),
							(Parcelable) param.getValue());
				} else if (param.getValue() instanceof Serializable) {
					intent.putExtra(param.getKey(),
							(Serializable) param.getValue());
				}
			}
		}

		// The result comes back to the given FragmentActivity's onActivityResult, tagged with
		// requestCode.
		context.startActivityForResult(intent, requestCode);
	}

}
