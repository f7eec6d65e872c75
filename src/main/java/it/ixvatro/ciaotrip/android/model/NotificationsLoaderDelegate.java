/*
 * Callback receiving the new-notification count (0 on failure) plus an error message.
 */
package it.ixvatro.ciaotrip.android.model;

public interface NotificationsLoaderDelegate {
    public void notificationsLoaded(int result, String error_message);
}
