/*
 * Posts and removes status-bar notifications keyed by ENotificationType. showNotification builds a
 * notification whose tap opens activityToOpen with the caller's extras plus a from_notify flag,
 * behind a back stack of that activity's declared parents, and posts it under the type's code.
 * cancelNotification removes whatever is posted under the same code. Because the id comes from the
 * type, showing a type again replaces its earlier notification instead of adding a second one.
 */
package it.jalmenia.atlab.androidappmobile.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import it.jalmenia.atlab.androidappmobile.gal.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class CustomNotificationManager
{

	/**
	 * Intent extra keys: showNotification sets PARAM_FROM_NOTIFY on every intent it builds, with
	 * the string value true.
	 */
	public static String PARAM_FROM_NOTIFY = "from_notify";
	public static String PARAM_NOTIFICATION = "notification";

	public static void showNotification(Context context, ENotificationType type, String title, String content, Class<?> activityToOpen, Map<String, Serializable> extraData)
	{
		int notificationId = type.getCode();
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setContentTitle(title)
				.setContentText(content);
		/*
		 * Creates an explicit intent for an Activity in your app
		 */
		Intent resultIntent = new Intent(context, activityToOpen);

		/*
		 * Put params into the intent
		 */
		if (extraData == null) {
			// A null map is replaced so the from_notify flag can still be added. A non-null map is
			// changed in place, so the caller sees the extra entry afterwards.
			extraData = new HashMap<String, Serializable>();
		}
		extraData.put(PARAM_FROM_NOTIFY, "true");
		for (Map.Entry<String, Serializable> params: extraData.entrySet()) {
			resultIntent.putExtra(params.getKey(), params.getValue());
		}

		/*
		 * The stack builder object will contain an artificial back stack for the started Activity. This ensures that navigating backward from the
		 * Activity leads out of your app to the Home screen.
		 */
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

		/*
		 * Adds the back stack for the Intent (but not the Intent itself)
		 */
		stackBuilder.addParentStack(activityToOpen);

		/*
		 * Adds the Intent that starts the Activity to the top of the stack
		 */
		stackBuilder.addNextIntent(resultIntent);
		// With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent is kept
		// and its extras are replaced by these.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		/*
		 * notificationId allows you to update the notification later on.
		 */
		mNotificationManager.notify(notificationId, mBuilder.build());
	}

	public static void cancelNotification(Context context, ENotificationType type)
	{
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(type.getCode());
	}
}
