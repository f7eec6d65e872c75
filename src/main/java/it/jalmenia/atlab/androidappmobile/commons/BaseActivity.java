/*
 * Base activity that adds crash-reporting and analytics sessions, a startup sequence, navigation
 * handling and toast helpers. Startup runs startControls, which checks connectivity and then that
 * a network or GPS location provider is enabled. It then calls loadCategories, which fetches
 * categories over REST. categoriesLoaded stores them in AtLabApplication and routes to the next
 * screen by the ViewFor intent extra. A ProductDetail route finishes in productsLoaded, the
 * ProductLoaderDelegate callback. onResume restarts from the splash screen when the application
 * has lost its categories. The static category helpers read that same application-wide list.
 */
package it.jalmenia.atlab.androidappmobile.commons;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

import it.ixvatro.android.utils.AtLabApplication;
import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.activities.MainActivity_;
import it.ixvatro.ciaotrip.android.activities.ProductDetailsActivity_;
import it.ixvatro.ciaotrip.android.activities.SplashScreenActivity;
import it.ixvatro.ciaotrip.android.activities.SplashScreenActivity_;
import it.ixvatro.ciaotrip.android.activities.WebViewActivity;
import it.ixvatro.ciaotrip.android.model.Category;
import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.ProductLoaderDelegate;
import it.ixvatro.ciaotrip.android.model.ProductsSearchByIdLoader;
import it.ixvatro.ciaotrip.android.model.User;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.RestClient;
import it.jalmenia.atlab.androidappmobile.service.category.CategoryService;
import it.jalmenia.atlab.androidappmobile.service.exception.ServiceException;
import it.jalmenia.atlab.androidappmobile.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BaseActivity extends ActionBarActivity implements
		ProductLoaderDelegate {

	/**
	 * Set by startControls from the connectivity and provider checks; the geolocation dialog's
	 * cancel button forces it to true.
	 */
	boolean canContinue = false;

	public LinearLayout loadingAnimationContainer;
	/**
	 * Used by loadCategories to build the CategoryService and returned by getRestClient.
	 */
	public RestClient restClient;
	public final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	/**
	 * Holds the default display's metrics after onCreate; empty before that.
	 */
	public DisplayMetrics outMetrics = new DisplayMetrics();

	/**
	 * Crash reporting starts first, then outMetrics is filled, so subclasses can read the display
	 * size after calling super.onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// BugSense
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
	}

	/**
	 * The Flurry session opened here is closed in onStop, pairing it with the activity's visible
	 * lifetime.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// Flurry analytics
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Flurry analytics
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d("BaseActivity", "onResume");

		AtLabApplication myapp = (AtLabApplication) getApplicationContext();

		// Caso improbabile: applicazione reinizializzata senza categorie
		List<Category> listCategories = myapp.getCategories();

		// A null list restarts every activity, the splash screen included. An empty list restarts
		// every activity except SplashScreenActivity. For example, an empty list on
		// SplashScreenActivity lets it continue, while null on it restarts.
		if (listCategories == null
				|| (listCategories.size() == 0 && !(this instanceof SplashScreenActivity))) {
			Log.d("BaseActivity", "Application reset, restart from splashscreen");
			// The current activity finishes and the application state is reinitialised before the
			// splash screen is launched.
			this.finish();
			myapp.initApplication();

			AndroidHelper.initiateActivity(BaseActivity.this,
					SplashScreenActivity_.class, null);
		}
	}

	public final void setActionBarTitle(String title) {
		getSupportActionBar().setTitle(title);
	}

	/**
	 * Carica le categorie via REST
	 * 
	 */
	public void loadCategories() {
		// Stays null when the call fails; the error flag then tells categoriesLoaded to ignore it.
		List<Category> listCategories = null;
		boolean service_error = false;
		try {
			// Chiamata al recupero delle categorie mediante servizio REST
			CategoryService categoryService = new CategoryService(
					BaseActivity.this, restClient);
			listCategories = categoryService.getCategories();

		} catch (ServiceException e) {
			service_error = true;
			Log.e("BaseActivity", "Errore durante il caricamento delle categorie");
			e.printStackTrace();
		}

		categoriesLoaded(listCategories, service_error);
	}

	public void categoriesLoaded(List<Category> categories,
			boolean service_error) {
		Log.d("BaseActivity", "categoriesLoaded - Start");
		// On failure, a non-cancelable dialog offers retry, which reruns the whole startControls
		// sequence, or cancel, which finishes the activity.
		if (service_error) {
			Log.d("BaseActivity", "showDialogCanNotContinue");
			AlertDialog.Builder builder = new AlertDialog.Builder(
					BaseActivity.this);
			builder.setTitle(R.string.alertdialog_backend_error_title)
					.setMessage(R.string.alertdialog_backend_error_messagge)
					.setCancelable(false)
					.setPositiveButton(
							R.string.alertdialog_backend_error_botton_try_again,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									startControls();
								}
							})
					.setNegativeButton(
							R.string.alertdialog_backend_error_botton_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finish();
								}
							});
			builder.show();
		} else {
			((AtLabApplication) getApplicationContext())
					.setCategories(categories);

			// ViewFor selects the target. ProductDetail loads the product named by the ProductId
			// extra, GenericWebUrl opens the Url extra in WebViewActivity, and no extra opens
			// MainActivity_. Any other value starts nothing.
			String flowOfView = getIntent().getStringExtra("ViewFor");

			// Se presente l'extra ViewFor nell'intent si apre la vista
			// richiesta
			if (flowOfView != null) {
				// Prodotto
				if (flowOfView.equals("ProductDetail")) {
					String productId = getIntent().getStringExtra("ProductId");

					User userLogged = FUtils.getUserLogged(this);
					Location location = FUtils.getCurrentLocation(this);

					// Requests the first page for a single product id. The result is delivered to
					// productsLoaded, because this activity is set as the DAO delegate.
					ProductsSearchByIdLoader prodLoader = new ProductsSearchByIdLoader(
							getApplicationContext());

					prodLoader.setStartPage(0);
					prodLoader
							.setPageSize(getResources().getInteger(
									R.integer.productList_page_size));
					prodLoader.setProductId(productId);
					prodLoader.setUserAsking(userLogged);
					prodLoader.setCurrentLocation(location);
					prodLoader.getProductDAO().setDelegate(this);
					prodLoader.loadProducts();

				} else if (flowOfView.equals("GenericWebUrl")) {
					String url = getIntent().getStringExtra("Url");
					Intent intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("Url", url);
					startActivity(intent);
				}
			} else {
				AndroidHelper.initiateActivity(BaseActivity.this,
						MainActivity_.class, null);
			}

			// finish() runs for every ViewFor value once the next screen or the product load has
			// been started.
			finish();
		}
		Log.d("BaseActivity", "categoriesLoaded - End");
	}

	@Override
	public void productsLoaded(List<Product> products, String error_message) {
		Log.d("BaseActivity", "productsLoaded");
		// An error message takes precedence over any products. With no error, the first product
		// opens in ProductDetailsActivity_, and an empty or null list does nothing.
		int num_products = 0;
		if (products != null) {
			num_products = products.size();
		}
		if (error_message != null) {
			Log.d("BaseActivity", error_message);
			FUtils.printMessage(this,
					getResources().getString(R.string.product_not_found));
		} else if (num_products > 0) {
			Product prod = products.get(0);
			Intent intentProductDetail = new Intent(this,
					ProductDetailsActivity_.class);
			intentProductDetail.putExtra("Product", prod);

			startActivity(intentProductDetail);
		}
	}

	/**
	 * Runs the connectivity check, then the location-provider check. Only when both pass, or the
	 * user picks cancel in the provider dialog, does startup go on to loadCategories.
	 */
	public final void startControls() {
		canContinue = FUtils.isConnected(this);
		if (!canContinue) {
			Log.d("BaseActivity", "showDialogConnectionNotPresent");

			AlertDialog.Builder builder = new AlertDialog.Builder(
					BaseActivity.this);
			builder.setTitle(R.string.alertdialog_connection_not_present_title)
					.setMessage(
							R.string.alertdialog_connection_not_present_messagge)
					.setCancelable(false)
					.setPositiveButton(
							R.string.alertdialog_connection_not_present_botton_try_again,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Retry reruns both checks from the start.
									startControls();
								}
							})
					.setNegativeButton(
							R.string.alertdialog_connection_not_present_botton_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finish();
								}
							});
			builder.show();

		}
		if (canContinue) {

			LocationManager locationManager = ((AtLabApplication) getApplicationContext())
					.getLocationManager();

			// Either provider is enough: with GPS off but network location on, the check passes.
			canContinue = FUtils.checkProviderEnabled(locationManager,
					LocationManager.NETWORK_PROVIDER)
					|| FUtils.checkProviderEnabled(locationManager,
							LocationManager.GPS_PROVIDER);

			if (!canContinue) {
				Log.d("BaseActivity", "showDialogGeolocationNotEnabled");

				AlertDialog.Builder builder = new AlertDialog.Builder(
						BaseActivity.this);

				builder.setTitle(
						R.string.alertdialog_location_service_not_enabled_title)
						.setMessage(
								R.string.alertdialog_location_service_not_enabled_messagge)
						.setCancelable(false)
						.setPositiveButton(
								R.string.alertdialog_location_service_not_enabled_botton_settings,
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										// Opening settings does not itself rerun the checks or
										// load categories.
										Intent myIntent = new Intent(
												Settings.ACTION_SETTINGS);
										startActivity(myIntent);
									}
								})
						.setNegativeButton(
								R.string.alertdialog_location_service_not_enabled_botton_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										// Cancel continues without location, so categories load
										// even though no provider is enabled.
										canContinue = true;
										loadCategories();
										dialog.cancel();
									}
								});
				builder.show();
			} else {
				loadCategories();
			}
		}
	}

	/**
	 * Imposta il colore della barra in base al prodotto
	 * 
	 * @param alpha
	 *            trasparenza
	 * @param prod
	 *            prodotto
	 */
	public final ColorDrawable setActionBarBackgroundColorByProduct(
			final Product prod, int alpha) {

		// Utils maps the product's category to a color resource id, resolved here to a color.
		// alpha uses ColorDrawable's 0 to 255 range: 255 is opaque and 0 fully transparent.
		int colore = Utils.resolveBackgroundProductCategory(prod, this);

		ColorDrawable newColor = new ColorDrawable(getResources().getColor(
				colore));
		newColor.setAlpha(alpha);
		getSupportActionBar().setBackgroundDrawable(newColor);

		// Returned so the caller holds the drawable the bar now uses.
		return newColor;
	}

	/**
	 * Quit from activities regardlessly of back stack.
	 * 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean eventConsumed = false;
		// Up first pops the fragment back stack through the MainActivity entry, then navigates to
		// the parent activity declared for this one.
		if (item.getItemId() == android.R.id.home) {
			resetBackStackToMainActivity();
			NavUtils.navigateUpFromSameTask(this);
			eventConsumed = true;
		} else {
			eventConsumed = super.onOptionsItemSelected(item);
		}
		return eventConsumed;
	}

	@Override
	public void onBackPressed() {

		// With exactly one fragment entry left, the activity finishes and the stack is reset;
		// super.onBackPressed still runs afterwards in every case.
		if (getSupportFragmentManager().getBackStackEntryCount() == 1) {

			finish();
			resetBackStackToMainActivity();

		}

		super.onBackPressed();

	}

	/**
	 * Never returns null. A non-empty application list is copied into a new LinkedList, and
	 * anything else gives a new empty ArrayList, so callers can change the result without touching
	 * the shared list.
	 */
	public static List<Category> getListCategories(Context myContext) {

		List<Category> listCategories = ((AtLabApplication) myContext
				.getApplicationContext()).getCategories();

		if (listCategories != null && listCategories.size() > 0) {
			listCategories = new LinkedList<Category>(listCategories);
		} else {
			listCategories = new ArrayList<Category>();
		}

		return listCategories;

	}

	public static Category findCategoryByName(Context myContext, String name) {
		Iterator<Category> itr = getListCategories(myContext).iterator();
		Category category;
		while (itr.hasNext()) {
			category = itr.next();
			// Matching ignores case by lowercasing both names; the first match in list order wins.
			if (category.getName().toLowerCase().equals(name.toLowerCase())) {
				return category;
			}
		}

		// When nothing matches, a new Category built from fixed values is returned, so the result
		// is never null.
		category = new Category("/", "", "Tutto", "", "", "", "");

		return category;
	}

	protected final void resetBackStackToMainActivity() {
		// Pops every entry above and including the one named MainActivity; if no entry has that
		// name, nothing is popped. The pop is queued rather than done at once.
		getSupportFragmentManager().popBackStack("MainActivity",
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * Se un servizio REST va in errore viene lanciato un messaggio e viene
	 * terminata la corrente activity.
	 */
	public final void serviceError() {
		Toast toast = Toast.makeText(this, getResources().getString(
				R.string.error_generic), Toast.LENGTH_SHORT);
		toast.show();
		finish();
	}

	/**
	 * Se l'utente ha fatto login e ha una sessione scaduta
	 */
	public final void sessionExpired() {
		// Unlike serviceError, this only shows the message and leaves the activity open.
		Toast toast = Toast.makeText(this, getResources().getString(
				R.string.error_session_expired), Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Mostra un messaggio e termina la corrente activity
	 */
	public final void finishWithToast(int msgID) {
		Toast toast = Toast.makeText(this, getResources().getString(msgID),
				Toast.LENGTH_SHORT);
		toast.show();
		finish();
	}

	/**
	 * Shows the connection error; the flag decides whether the activity also finishes, so
	 * timeout(false) leaves it open.
	 */
	public final void timeout(boolean b) {
		Toast toast = Toast.makeText(this, getResources().getString(
				R.string.error_connection), Toast.LENGTH_SHORT);
		toast.show();
		if (b) {
			finish();
		}
	}

	/**
	 * Nasconde la actionbar
	 */
	@SuppressLint("NewApi")
	public final void hideActionbar() {
		// Under AppCompat the bar is the support one on every version; getActionBar() is null.
		if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// The bar is hidden only when it is showing, and both version branches act the same
			// way.
			if (getSupportActionBar().isShowing()) {
				getSupportActionBar().hide();
			}
		} else {
			if (getSupportActionBar().isShowing()) {
				getSupportActionBar().hide();
			}
		}
	}

	/**
	 * Mostra la actionbar
	 */
	@SuppressLint("NewApi")
	public final void showActionbar() {
		// As in hideActionbar, both branches show the support bar only when it is hidden.
		if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			if (!getSupportActionBar().isShowing()) {
				getSupportActionBar().show();
			}
		} else {
			if (!getSupportActionBar().isShowing()) {
				getSupportActionBar().show();
			}
		}
	}

	public final RestClient getRestClient() {
		return restClient;
	}

}
