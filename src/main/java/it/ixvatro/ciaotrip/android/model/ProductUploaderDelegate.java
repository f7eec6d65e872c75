package it.ixvatro.ciaotrip.android.model;

/**
 * Called once per upload, from onPostExecute on the UI thread.
 */
public abstract interface ProductUploaderDelegate {
	/**
	 * Callback method called at end of upload.
	 * 
	 * @param success true if the upload succeeded
	 */
	void callback(boolean success);
}
