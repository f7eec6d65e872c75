package it.ixvatro.ciaotrip.android.activities.wizard.deal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

import it.ixvatro.android.utils.AtLabApplication;
import it.ixvatro.ciaotrip.android.activities.ShopsListNearestActivity;
import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.Shop;
import it.ixvatro.ciaotrip.android.model.TempDeal;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.gal.R;

/*
 * STEP: imposta il posto di riferimento dell’offerta
 * def: l'utente sceglie un posto dalla lista dei più vicini
 */
public class WizardAddDealStep1Activity extends BaseActivity {
	/**
	 * Kept from onCreateOptionsMenu so the text watcher can enable or disable the Next item.
	 */
	Menu menu_activity;
	Shop shop = null;
	/**
	 * True sends Next to step 2 (title, description, category). False means an existing product
	 * was picked: its data is already in TempDeal, so Next skips to step 3.
	 */
	private boolean isPoiSelectedNew = true; // servirà a capire se il poi è stato scelto da una già registrato o ne è stato aggiunto "on the fly"
	private TextView tv_poi_name;
	private TextView tv_hint;
	private TextView tv_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");

		setContentView(R.layout.wizard_add_deal_step1_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		tv_message = (TextView)findViewById(R.id.tv_message);
		tv_hint = (TextView)findViewById(R.id.tv_hint);
		tv_poi_name = (TextView) findViewById(R.id.tv_poi_name);
		
		tv_message.setText(R.string.new_deal_step3_message);
		tv_hint.setText(R.string.new_deal_step3_hint);
		
		// This text changes when a place comes back from the place list, so Next's enabled state
		// follows the selection.
		tv_poi_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.d("WizardAddDealStep1Activity", "Poi - onTextChanged");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.d("WizardAddDealStep1Activity", "Poi - beforeTextChanged");
			}

			// Next is enabled only when the selected shop has a non-null id.
			@Override
			public void afterTextChanged(Editable s) {
				Log.d("WizardAddDealStep1Activity", "Poi - afterTextChanged");
				MenuItem item = menu_activity.findItem(R.id.action_next);

				if (shop != null && shop.getId() != null)
					item.setEnabled(true);
				else
					item.setEnabled(false);
			}
		});

		// viene inizializzato l'oggetto che si occuperà di gestire i dati temporanei del nuovo deal
		TempDeal tempDeal = new TempDeal();
		((AtLabApplication) getApplicationContext()).setTempDeal(tempDeal);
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		
			// Matches the request code used in onSelectPoiClick.
			case 7:
				if (resultCode == RESULT_OK) {
					// il posto restituito dalla selezione
					this.shop = (Shop) data.getSerializableExtra("PoiSelected");
					// A product attached to the result means the place was picked through an
					// existing product. With no product, the place counts as new.
					Product product = (Product) data.getSerializableExtra("POI_SELECTED_PRODUCT");
					
					if (product == null) { // il deal si riferisce ad un POI diverso da uno già registrato
						isPoiSelectedNew = true;
					}
					else 
					{ 
						isPoiSelectedNew = false;
						
						// popolo i dati temporanei col prodotto esistente
						TempDeal tempDeal = ((AtLabApplication) getApplicationContext()).getTempDeal();
						
						// Copies title, category, description and article from the product so the
						// wizard can skip step 2 and the photo goes to that article.
						tempDeal.setTitle(product.getTitle());
						tempDeal.setCategory(product.getCategoryRef());
						tempDeal.setDescription(product.getDescription());
						tempDeal.setIdArticle(product.getIdArticle());
					}	
					
					// avvalora il campo POI
					tv_poi_name.setText(shop.getName());
				}
				break;
				
			// 50 is the request code for the next step. Each step closes itself with RESULT_OK
			// when the step after it does, so finishing the last step unwinds the whole wizard.
			// Any other result leaves this step open.
			case 50:
				// fine scrittura dell'offerta
				if (resultCode == RESULT_OK) {
					setResult(RESULT_OK);
					finish(); //fine operazione
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// listener bottone Seleziona POI
	public void onSelectPoiClick(View v) {

		Log.d("WizardAddDealStep1Activity", "Poi click");

		Intent intent = new Intent(this, ShopsListNearestActivity.class);
		// The request code must stay 7 to reach the matching case in onActivityResult.
		startActivityForResult(intent, 7);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu_activity = menu;
		getMenuInflater().inflate(R.menu.wizard_add_deal_activity_menu, menu);
		menu_activity = menu;
		return super.onCreateOptionsMenu(menu);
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
			Log.d("WizardAddDealStep1Activity", "actionNext");

			// Settaggio del posto nella classe contenente i dati temporanei
			AtLabApplication atLabApplication = (AtLabApplication) getApplicationContext();
			// The POI is stored before the null check, so an empty selection also writes null into
			// TempDeal.
			atLabApplication.getTempDeal().setPoi(this.shop);
			
			if (shop == null)
				Toast.makeText(this,
						R.string.error_no_place_selected,
						Toast.LENGTH_SHORT).show();
			else {
				
				// launch the next step activity
				Intent intent = new Intent(this, isPoiSelectedNew ? WizardAddDealStep2Activity.class : WizardAddDealStep3Activity.class);
				// isPoiSelectedNew decides between step 2 and step 3. Both answer on request code
				// 50.
				startActivityForResult(intent, 50);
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
