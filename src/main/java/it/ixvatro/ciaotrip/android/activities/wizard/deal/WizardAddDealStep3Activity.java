package it.ixvatro.ciaotrip.android.activities.wizard.deal;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

import it.ixvatro.android.utils.AtLabApplication;
import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.model.TempDeal;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.io.File;

/*
 * STEP: Step in cui l’utente inserisce la foto
 */
public class WizardAddDealStep3Activity extends BaseActivity {

	private TextView tv_message;
	/**
	 * For the camera, this holds the file the camera was told to write to. For the gallery, it
	 * holds the returned URI.
	 */
	private Uri selectedImageUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		
		setContentView(R.layout.wizard_add_deal_step3_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		tv_message = (TextView)findViewById(R.id.tv_message);
		// The camera's target file and the deal outlive this activity, and the app, if the system
		// ends them meanwhile.
		if (savedInstanceState != null) {
			selectedImageUri = savedInstanceState.getParcelable("selectedImageUri");
			if (((AtLabApplication) getApplicationContext()).getTempDeal() == null)
				((AtLabApplication) getApplicationContext()).setTempDeal((TempDeal) savedInstanceState.getSerializable("tempDeal"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("selectedImageUri", selectedImageUri);
		outState.putSerializable("tempDeal", ((AtLabApplication) getApplicationContext()).getTempDeal());
	}
	
	@Override
    protected void onStart() {
		tv_message.setText(R.string.new_deal_step1_message);
		
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
    protected void onStop() {
      super.onStop();
      FlurryAgent.onEndSession(this);
    }
	
	//if there is a camera, chooses to take a picture
	public void takeAPhotoClick (View view)
	{
		Log.d("WizardAddDealStep3Activity", "takeAPhotoClick");
		
		// Two checks in turn: the device has camera hardware, then some activity handles
		// ACTION_IMAGE_CAPTURE.
		if (FUtils.hasDeviceCamera(this))
		{
			Log.d("WizardAddDealStep3Activity", "Questo dispositivo ha una fotocamera.");

			if (FUtils.isIntentAvailable(this,MediaStore.ACTION_IMAGE_CAPTURE))
			{
				Intent takePictureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				// Continue only if the File was successfully created
				try {
					// The target file is created before launching, and EXTRA_OUTPUT tells the
					// camera to save the full image there. If creating it throws, the camera is
					// not started and the no-camera-intent message is shown.
					File photoFile = FUtils.createImageFile(this);
					selectedImageUri = Uri.fromFile(photoFile);
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							selectedImageUri);
					// Request code 5 is handled in onActivityResult. The returned intent is
					// ignored there, and the image is read from selectedImageUri.
					startActivityForResult(takePictureIntent,
							5);
				} catch (Exception ex) {
					ex.printStackTrace();
					FUtils.printMessage(this,
							getString(R.string.message_no_camera_intent));
				}
			}
			else
			{
				String message = getString(R.string.message_no_camera_intent);
				Log.d("WizardAddDealStep3Activity", message);
				FUtils.printMessage(this,message);
			}
		}
		else
		{
			
			String message = getString(R.string.message_no_camera);
			Log.d("WizardAddDealStep3Activity", message);
			FUtils.printMessage(this, message);
		}		
	}

	
	//opens an intent to pick from the gallery, giving the control to the user
	public void selectAPhotoClick (View view)
	{	
		Log.d("WizardAddDealStep3Activity", "selectAPhotoClick");
		
		Intent i = new Intent(
				Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 6 is handled in onActivityResult, where the picked image's URI comes from
		// data.
		startActivityForResult(i, 6);		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch(requestCode){
			case 5:
				if (resultCode == RESULT_OK) {
					Log.d("WizardAddDealStep3Activity", "Foto scattata e salvata correttamente nella galleria!");
					
					// The new file is registered with the gallery before the deal moves on.
					FUtils.galleryAddPic(selectedImageUri,this);
					
					Log.d("WizardAddDealStep3Activity", "Aggiunta offerta - Foto appena scattata.");
					
					addDeal(selectedImageUri);
				}
				break;
			
			case 6:
				if (resultCode == RESULT_OK) {
					Log.d("WizardAddDealStep3Activity", "Selezione immagine dalla galleria andata a buon fine.");
					
					// The gallery returns a content URI, not a file path. createImageFromURI turns
					// it into a file URI.
					selectedImageUri = data.getData();

					Log.d("WizardAddDealStep3Activity", "Aggiunta offerta - Foto appena scelta dalla galleria.");
					
					createImageFromURI(selectedImageUri);
				}
				break;
			
			// Passes completion back up the chain: when step 4 finishes with RESULT_OK, this step
			// finishes with RESULT_OK too.
			case 50:
				// fine scrittura dell'offerta
				if (resultCode == RESULT_OK) {
					setResult(RESULT_OK);
					finish(); // fine operazione
				}
				break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Ricava il percorso del file immagine dall'URI restituito dalla galleria
	 * e prosegue con l'aggiunta dell'offerta usando l'uri di quel file
	 * @param uri l'uri restituito da un intento di sistema
	 */
	private void createImageFromURI(Uri uri) {
	    String[] projection = { MediaStore.Images.Media.DATA };
	    Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
	    boolean found = cursor.moveToFirst();

	    int columnIndex = cursor.getColumnIndex(projection[0]);
	    String filePath = found ? cursor.getString(columnIndex) : null;
	    // The cursor is closed before addDeal starts the next step, and also when the item has no
	    // file: then the step stays open with a message.
	    cursor.close();
	    if (filePath == null) {
	    	FUtils.printMessage(this, getString(R.string.message_file_not_found_exception));
	    	return;
	    }
	    Uri fileUri = Uri.fromFile (new File (filePath));

	    addDeal(fileUri);
	}
	
	/**
	 * Stores the URI's string form in TempDeal, then opens step 4 with request code 50.
	 */
	private void addDeal(Uri uri) {		
		((AtLabApplication) getApplicationContext()).getTempDeal().setImagePath(uri.toString());

		// launch the next step activity
		Intent intent = new Intent(this,
				WizardAddDealStep4Activity.class);
		startActivityForResult(intent, 50);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean toReturn = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();

			toReturn = true;
			break;

		default:
			toReturn = super.onOptionsItemSelected(item);
			break;
		}

		return toReturn;
	}
}
