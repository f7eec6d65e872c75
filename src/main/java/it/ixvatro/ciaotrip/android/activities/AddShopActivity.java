/*
 * Lets the user add a new place: it takes a name from the intent, then places it on the map at the
 * position the user picks by panning. init fills the name field from the "PoiName" extra and
 * centers the map on the current location. The save action checks the name, reads the map's camera
 * center as the place's position, shows a progress dialog and starts a ShopCreateLoader with the
 * name, position and logged user. The loader reports back through shopsLoaded, which closes the
 * dialog and either shows the error message or returns the first shop as "PoiSelected" with
 * RESULT_OK. init expects et_shop_name and gmapFragment to be bound before it runs.
 */
package it.ixvatro.ciaotrip.android.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.android.utils.ValidationInput;
import it.ixvatro.ciaotrip.android.model.Shop;
import it.ixvatro.ciaotrip.android.model.ShopCreateLoader;
import it.ixvatro.ciaotrip.android.model.ShopLoaderDelegate;
import it.ixvatro.ciaotrip.android.model.ShopServiceLoader;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.List;

public class AddShopActivity extends ActionBarActivity implements ShopLoaderDelegate{

	/**
	 * Created by the save action just before the loader starts; shopsLoaded dismisses it, so a
	 * result must follow a save.
	 */
	private ProgressDialog progDailog;

	/**
	 * Bound by a subclass before init runs; init reads it.
	 */
	EditText et_shop_name;

	Fragment gmapFragment;

	// Parametri del layout
	private GoogleMap map;

	// Loader
	public ShopServiceLoader loaderShop = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(AddShopActivity.this, "YOUR_BUGSENSE_API_KEY"); 
	}

	/**
	 * Called once the views are bound; it reads the map fragment and the name field.
	 */
	public void init(){
		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// GET DATA FROM INTENT
		String shop_name = getIntent().getStringExtra("PoiName");

		// A null name takes the else branch, which leaves both the map and the name field unset.
		Log.d("AddShopActivity", "Shop name = "+shop_name);

		/*
		 * if shop_name isn't null then we could go to set up the form
		 * Otherwise we show an error message
		 */
		if(shop_name != null) {
			// *** START LAYOUT MAPPA e CARICAMENTO POI ***
			// *** RECUPERO LA FRAGMENT DELLA MAPPA ***
			map = ((SupportMapFragment) gmapFragment).getMap();

			// Inserisco il nome del negozio
			et_shop_name.setText(shop_name);
			// The name is checked again after every edit, so the check follows what the user
			// types.
			et_shop_name.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					ValidationInput.hasText(et_shop_name);
				}
			});

			// Carico il centro della mappa
			// Current Location (REVIEW)
			Location currentLocation = FUtils.getCurrentLocation(AddShopActivity.this);
			LatLng newLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());

			// Show the current location in Google Map
			map.setMyLocationEnabled(true);
			// Zoom level 14 centered on the current location; whatever center the user then pans
			// to is what the save action stores.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(newLatLng, 14));
			map.getUiSettings().setZoomControlsEnabled(true);
			map.getUiSettings().setMyLocationButtonEnabled(true);
		}
		else {
			// Shows the localized error when no "PoiName" extra was given.
			String msg = getResources().getString(R.string.message_shop_name_error);
			FUtils.printMessage(this, msg);
		}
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
	public void shopsLoaded(List<Shop> shops, String message) {
		Log.d("AddShopActivity", "shopsLoaded - START");
		// Dismissed before the message check, so the dialog closes on failure as well as success.
		progDailog.dismiss();
		// A non-null message means the loader failed; it is shown and the screen stays open.
		if(message!=null){
			Log.d("AddShopActivity", message);
            FUtils.printMessage(this, message);
		}
		else {
			Log.d("AddShopActivity", "Nessun errore nel caricamento del POI.");
			// Only the first shop in the list is returned to the caller.
			Shop poi = shops.get(0);
			// passo il negozio
			Intent resultIntent = new Intent();
			resultIntent.putExtra("PoiSelected", poi);
			// The caller receives RESULT_OK with the new shop under "PoiSelected", then this
			// screen closes.
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
		}
		Log.d("AddShopActivity", "shopsLoaded - END");
	}

	//**** MENU ACTION BAR METHODS ****//
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add_product_activity_menu, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The Up button behaves like Back.
			onBackPressed();
			result = true;
			break;
		case R.id.action_save:
			// save the new place
			Log.d("AddShopActivity", "savePoi");
			// Counts the fields that pass validation; only the name is checked, so an empty name
			// leaves 0 and stops the save, and a valid name gives 1.
			int countValid = 0;
			if (!ValidationInput.hasText(et_shop_name)) {
				String msg = "Inserire il nome del luogo!";
				FUtils.printMessage(this, msg);
			} else {
				countValid++;
			}
			// Check on count error
			if (countValid != 0) {
				// set up the poi 
				progDailog = ProgressDialog.show(this, "Aggiungi Luogo", "Salvataggio del nuovo luogo in corso....attendere prego....", true);
				Log.d("AddShopActivity", "Your form is valid: submitting form.");

				// Leading and trailing spaces are dropped from the saved name.
				String name = et_shop_name.getText().toString().trim();
				// The camera target is the map's center point, i.e. the place the user panned to.
				LatLng targetNewPoi = map.getCameraPosition().target;
				Log.d("AddShopActivity", "Save new POI (name='"+name+"', lat ='"+String.valueOf(targetNewPoi.latitude)+"', lon ='"+String.valueOf(targetNewPoi.longitude)+"')");
				// The provider string only labels the Location; the coordinates come from the
				// camera target.
				Location l = new Location("Nuovo_POI");
				l.setLatitude(targetNewPoi.latitude);
				l.setLongitude(targetNewPoi.longitude);

				Log.d("AddShopActivity", "==>> initShopLoader");
				ShopCreateLoader loader = new ShopCreateLoader(this, this);
				loader.setName(name);
				loader.setCurrentLocation(l);
				// The request is tied to the user returned by FUtils.getUserLogged.
				loader.setUserAsking(FUtils.getUserLogged(this));
				loaderShop = loader;
				// Kept in loaderShop; the result comes back through shopsLoaded.
				loaderShop.loadShops();
			}
			// The save item is consumed even when validation fails, because the message was
			// already shown.
			result = true;
			break;
		default:
			// Other items go to the default handling.
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}
