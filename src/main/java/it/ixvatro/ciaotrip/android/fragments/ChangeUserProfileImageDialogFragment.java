/*
 * Shows the profile-picture options as a simple list dialog and hands the user's choice to the
 * hosting activity. newInstance stores in the arguments bundle whether an image already exists,
 * and onCreate reads it back. onCreateDialog then offers the delete option only when that flag is
 * true. A click is dispatched by its index to the activity, which must implement
 * ChangeUserProfileImageDialogDelegate, otherwise the cast in onClick throws.
 */
package it.ixvatro.ciaotrip.android.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import it.ixvatro.ciaotrip.android.model.ChangeUserProfileImageDialogDelegate;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Dialog listing the profile picture options
 *
 */
public final class ChangeUserProfileImageDialogFragment extends DialogFragment {
	private boolean imagePresent;
	
	/**
	 * The flag travels in the arguments bundle, not a field, so it is still there if the system
	 * recreates the fragment and onCreate runs again.
	 */
	public static ChangeUserProfileImageDialogFragment newInstance(boolean imagePresent) {
		ChangeUserProfileImageDialogFragment frag = new ChangeUserProfileImageDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean("imagePresent", imagePresent);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// getArguments is only filled when the fragment was built through newInstance.
		imagePresent = getArguments().getBoolean("imagePresent");
		super.onCreate(savedInstanceState);
	}

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
    	List<String>optionsList = new ArrayList<String>();
        // Use the Builder class for convenient dialog construction

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		optionsList.add(getResources().getString(R.string.menu_user_picture_take));
		optionsList.add(getResources().getString(R.string.menu_user_picture_choose));
		// The order of additions fixes the indexes that onClick switches on: take is 0, choose is
		// 1, delete is 2. With imagePresent false, index 2 is never offered.
		if (imagePresent){  
			optionsList.add(getResources().getString(R.string.menu_user_picture_delete));
		}

		// use list dialog
		builder.setItems(optionsList.toArray(new String[optionsList.size()]), new DialogInterface.OnClickListener() {
		    @Override
		    public final void onClick(DialogInterface dialog, int which) {
		    	Log.d("ChangeUserProfileImageDialogFragment", "onClick");
		        // which is the position of the tapped entry in optionsList. For example, with no
		        // image only 0 or 1 can arrive, so deletePhoto is never called.
		        switch (which) {
		        
	        	case 0: // Take photo
		        	((ChangeUserProfileImageDialogDelegate) getActivity()).takePhoto();
		            break;
	            case 1: // choose photo
		        	((ChangeUserProfileImageDialogDelegate) getActivity()).choosePhoto();
		            break;
		        case 2: // delete photo
		        	((ChangeUserProfileImageDialogDelegate) getActivity()).deletePhoto();
		            break;
		        }
		    }
		});

		return builder.create();
    }
}
