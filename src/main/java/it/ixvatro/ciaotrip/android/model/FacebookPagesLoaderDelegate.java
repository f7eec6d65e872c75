/*
 * Callback receiving a list of Facebook pages together with an error message.
 */
package it.ixvatro.ciaotrip.android.model;

import java.util.List;

public interface FacebookPagesLoaderDelegate {
	public void pagesLoaded(List<FacebookPage> pages, String error_message);
}
