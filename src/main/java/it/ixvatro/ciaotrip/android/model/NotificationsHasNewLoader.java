/*
 * Wraps a NotificationsDAO wired to the given delegate and starts its new-notification check for
 * the user set through setUserAsking. Without that call, the check runs with a null user and so
 * without credentials.
 */
package it.ixvatro.ciaotrip.android.model;

import android.content.Context;
import android.util.Log;

public final class NotificationsHasNewLoader {
	
	private NotificationsDAO notificationsDAO;

	private User userAsking;
	
	
	public NotificationsHasNewLoader(Context context, NotificationsLoaderDelegate delegate) {
		this.notificationsDAO = new NotificationsDAO(context);
		this.notificationsDAO.setDelegate(delegate);
	}
	
	public final void loadNotifications() {
		Log.d("ShopsSearchNearestLoader", "loadNotifications: start");
		this.notificationsDAO.hasNew(userAsking);
		Log.d("ShopsSearchNearestLoader", "loadNotifications: end");
	}

	public final void setUserAsking(User user) {
		this.userAsking = user;
	}
	
}
