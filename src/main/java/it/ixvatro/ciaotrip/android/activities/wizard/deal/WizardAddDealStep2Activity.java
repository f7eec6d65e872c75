package it.ixvatro.ciaotrip.android.activities.wizard.deal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

import it.ixvatro.android.utils.AtLabApplication;
import it.ixvatro.android.utils.CustomDialogFragment;
import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.adapters.CategoriesGridAdapter;
import it.ixvatro.ciaotrip.android.model.Category;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.List;

/*
 * STEP: inserimento titolo, descrizione e categoria
 */
public class WizardAddDealStep2Activity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private EditText et_title;
	private EditText et_description;
	private GridView gridViewCategories;
	private Category categorySelected; // la categoria selezionata dall'utente
	private List<Category> categories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");

		setContentView(R.layout.wizard_add_deal_step2_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// vengono salvati i riferimenti alle caselle di testo
		et_title = (EditText) findViewById(R.id.et_title);
		et_description = (EditText) findViewById(R.id.et_description);

		// populate categories
		gridViewCategories = (GridView) findViewById(R.id.gridViewCategories);

		AtLabApplication atLabApplication = (AtLabApplication) getApplicationContext();

		// popola il titolo col nome del posto scelto dall’utente
		et_title.setText(atLabApplication.getTempDeal().getPoi().getName());

		// validazione dei dati all'ascolto della descrizione
		et_description.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.d("WizardAddDealStep2Activity", "Description - onTextChanged");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.d("WizardAddDealStep2Activity", "Description - beforeTextChanged");
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.d("WizardAddDealStep2Activity", "Description - afterTextChanged");
				// Validation runs after every description edit and shows its toast whenever the
				// check fails.
				checkValidationInput();
			}
		});
	}

	/**
	 * Runs each time the step becomes visible; the title and the watcher are set once, in onCreate,
	 * so a title typed before going on to step 3 is kept. Step 1 launches this step only with a
	 * non-null shop.
	 */
	@Override
	protected void onStart() {
		// get the categories list
		categories = getListCategories(this);

		CategoriesGridAdapter categoriesGridAdapter = new CategoriesGridAdapter(
				this, categories);
		gridViewCategories.setAdapter(categoriesGridAdapter);
		gridViewCategories.setOnItemClickListener(this);

		super.onStart();

		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
    protected void onStop() {
      super.onStop();
      FlurryAgent.onEndSession(this);
    }

	@Override
	public void onItemClick(AdapterView<?> d, View v, int position, long id) {
		 // Position indexes the same list passed to the adapter, so the adapter must keep the list
		 // order.
		 this.categorySelected = this.categories.get(position);

		 //store the category in the temp object
		 AtLabApplication atLabApplication = (AtLabApplication) getApplicationContext();
		 // The category goes into TempDeal as soon as it is clicked, not when Next is pressed.
		 atLabApplication.getTempDeal().setCategory(this.categorySelected);
	}
	
	/**
	 * The category is checked before the title, and only the first failing rule shows a toast. A
	 * title made only of whitespace counts as empty. The description is never checked.
	 */
	final boolean checkValidationInput() {
		boolean ret = false;
		// controlli form
		if ((categorySelected == null)) {
			Toast.makeText(this, R.string.error_no_category_selected, Toast.LENGTH_SHORT).show();
			ret = false;
		}
		else if(et_title.getText().toString().trim().length() == 0)
		{
			Toast.makeText(this, R.string.error_no_title, Toast.LENGTH_SHORT).show();
			ret = false;
		} else
			ret = true;
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// Passes completion back up the chain: when the step after this one finishes with
		// RESULT_OK, this step finishes with RESULT_OK too.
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

	
	// listener di OnClick sui link esempio (modale di spiegazione)
	public View.OnClickListener myExampleLink_Listener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Log.d("WizardAddDealStep2Activity", "You are click on example link");
			showExampleDialog();
		}
	};

	/**
	 * "Esempio" is the fragment manager tag for the dialog.
	 */
	public final void showExampleDialog() {
        String msg = getResources().getString(R.string.new_deal_step2_example);
        String title = getResources().getString(R.string.step2_dialog_title);
        String positive = getResources().getString(R.string.step2_dialog_ok);
        String negative = getResources().getString(R.string.step2_dialog_cancel);

        CustomDialogFragment dialog = CustomDialogFragment.newInstance(title, msg, positive, negative);
        dialog.show(getSupportFragmentManager(), "Esempio");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.wizard_add_deal_activity_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean toReturn = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();

			toReturn = true;
			break;

		case R.id.action_next:
			Log.d("WizardAddDealStep2Activity", "actionNext");

			// Title and description reach TempDeal only when validation passes. On failure, a
			// second generic message follows the specific toast.
			if (checkValidationInput()) { //if field validation success
				
				// Settaggio degli altri parametri ancora mancanti nella classe contenente i dati temporanei
				AtLabApplication atLabApplication = (AtLabApplication) getApplicationContext();
				atLabApplication.getTempDeal().setDescription(
						et_description.getText().toString());
				atLabApplication.getTempDeal().setTitle(
						et_title.getText().toString());

				// launch the next step activity
				Intent intent = new Intent(this,
						WizardAddDealStep3Activity.class);
				// Step 3 is launched with request code 50, which the case above handles.
				startActivityForResult(intent, 50);
			} else {
				// tooltip di errore inserimento dati
				FUtils.printMessage(this, "Dati non corretti!");
			}

			toReturn = true;
			break;

		default:
			toReturn = super.onOptionsItemSelected(item);
			break;
		}

		return toReturn;
	}
}
