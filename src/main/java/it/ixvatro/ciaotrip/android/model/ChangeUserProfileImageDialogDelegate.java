/*
 * Callbacks for taking, choosing or deleting a profile photo.
 */
package it.ixvatro.ciaotrip.android.model;

public interface ChangeUserProfileImageDialogDelegate {

	public void takePhoto();
	
	public void choosePhoto();
	
	public void deletePhoto();
	
}
