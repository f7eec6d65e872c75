/*
 * Shows and edits the user's profile. Once userProfileReady gets a non-null user, it adds the
 * profile fragment, shows a progress dialog and starts three lookups: tags, nationalities and
 * profiles. taskExecuted counts completions and closes that dialog at the third. The widget
 * setters store views from elsewhere, and onReturnTagsDialog writes the chosen tags into the
 * stored interests field. sendUpdate shows a fresh dialog and sends the edited values.
 */
package it.jalmenia.atlab.androidappmobile.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.commons.FragmentHelper;
import it.jalmenia.atlab.androidappmobile.fragments.profile.ProfileFragment_;
import it.jalmenia.atlab.androidappmobile.model.search.Tag;
import it.jalmenia.atlab.androidappmobile.tasks.UserTask;
import it.jalmenia.atlab.platform.dto.User;
import it.qualano.gsalab.delegate.ActivityDelegateOnListTagsDialog;

import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends BaseActivity implements ActivityDelegateOnListTagsDialog{

	User user;

	UserTask userTask;

	ProgressDialog mProgress;

	ProfileFragment_ profileFragment;

	Spinner spinnerProfile;

	Spinner spinnerNationality;

	EditText interests;

	Button send;

	List<Tag> interestslistselected = new ArrayList<Tag>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");	
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}	

	public void userProfileReady(User user) {
		// A null user only shows a long toast; no fragment is added and no lookups start.
		if (user != null) {
			this.user = user;
			FragmentHelper fragmentHelper = new FragmentHelper(this);
			profileFragment = new ProfileFragment_();

			 fragmentHelper.addFragment(profileFragment, "ProfileFragment", true);
			 
			 mProgress = new ProgressDialog(this);
			 mProgress.setMessage("Downloading \nPlease wait...");
			 mProgress.show();
			 
			 // These three calls match ntask, so the dialog just shown stays up until taskExecuted
			 // has been called three times.
			 userTask.getTags();
			 userTask.getNationality();
			 userTask.getProfiles();
			 
    
		}else Toast.makeText(getBaseContext(),
                "POSSIBILE ERRORE DI CONNESSIONE", Toast.LENGTH_LONG).show();
			
			
	}
	
	
	
	public void sendUpdate(String profile,String interestsText,String nationalityCode){
		// mProgress now points at this new dialog, so getmProgress returns it instead of the
		// earlier one.
		mProgress = new ProgressDialog(this);
		 mProgress.setMessage("Downloading \nPlease wait...");
		 mProgress.show();
		 userTask.updateProfiles(profile, interestsText, nationalityCode);
	}

	public void setInterests(EditText interests) {
		this.interests = interests;
	}

	public void setSpinnerNationality(Spinner spinnerNationality) {
		this.spinnerNationality = spinnerNationality;
	}

	public void setSpinnerProfile(Spinner spinnerProfile) {
		this.spinnerProfile = spinnerProfile;
	}

	public ProfileFragment_ getProfileFragment() {
		return profileFragment;
	}
	

	/**
	 * ntask is the number of lookups started together in userProfileReady, and taskexecuted counts
	 * how many have finished.
	 */
	int ntask=3;
	int taskexecuted=0;

	public void setSend(Button send) {
		this.send = send;
	}

	public User getProfileUser() {
		return user;
	}

	public ProgressDialog getmProgress() {
		return mProgress;
	}

	public List<Tag> getInterestslistselected() {
		return interestslistselected;
	}

	@Override
	public void onReturnTagsDialog(List<Tag> taglist) {
		// Keeps the given list itself and joins the names of non-null tags with commas, e.g. A, B,
		// C gives "A,B,C". The comma is skipped only after the last element, so [A, null] gives
		// "A," while [null, B] gives "B".
		interestslistselected=taglist;
		String contTag = "";
		int numelement=taglist.size();
		int i=0;
		for(Tag t : taglist){
			if(t!=null)
				contTag= contTag+  t.getNome();
			i++;
			if(t!=null && i<numelement){
				contTag = contTag +",";
			}
		}
		// interests must already have been set through setInterests before the dialog returns.
		interests.setText(contTag);
		
	}

	/**
	 * Synchronized so completions from different threads are each counted once. On reaching three
	 * it closes the dialog and resets to zero, ready for the next batch of three.
	 */
	public synchronized void taskExecuted() {
		taskexecuted++;
		if(taskexecuted==ntask){
			mProgress.dismiss();
			taskexecuted=0;
		}
	}

	
}
