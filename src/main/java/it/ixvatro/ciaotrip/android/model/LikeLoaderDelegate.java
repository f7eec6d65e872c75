/*
 * Callbacks receiving the status string or error message after liking or unliking.
 */
package it.ixvatro.ciaotrip.android.model;

public interface LikeLoaderDelegate {
    public void liked(String result, String error_message);
    public void unliked(String result, String error_message);
}
