/*
 * Shows one product as a scrolling detail screen with its photo, creator, description, history,
 * classification and contact data, a small map, booking offers and a comment count. init reads the
 * Product from the intent, stores it on the application, colours the action bar, schedules the
 * auto-hide of the bar and the functions box, then calls displayProduct, which fills the views and
 * wires the listeners. When related products exist, next and prev move routeIndex through them and
 * fetch the chosen one with ProductsSearchByIdLoader. productsLoaded then redraws it through
 * displayProduct, with slide animations around the load. The product field is set only in init, so
 * the route, booking, directions and menu actions keep using the intent's product while others are
 * shown.
 */
package it.ixvatro.ciaotrip.android.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

import it.ixvatro.android.utils.AtLabApplication;
import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.activities.wizard.deal.WizardAddDealStep3Activity;
import it.ixvatro.ciaotrip.android.model.Category;
import it.ixvatro.ciaotrip.android.model.LikeDAO;
import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.ProductDeleteDAO;
import it.ixvatro.ciaotrip.android.model.ProductLoaderDelegate;
import it.ixvatro.ciaotrip.android.model.ProductsSearchByIdLoader;
import it.ixvatro.ciaotrip.android.model.Shop;
import it.ixvatro.ciaotrip.android.model.TempDeal;
import it.jalmenia.atlab.androidappmobile.activities.ARNavigationActivity_;
import it.jalmenia.atlab.androidappmobile.activities.BookingActivity_;
import it.jalmenia.atlab.androidappmobile.activities.PoiIMageGalleryActivity_;
import it.jalmenia.atlab.androidappmobile.commons.AndroidHelper;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.model.poi.POIMultimedia;
import it.jalmenia.atlab.androidappmobile.service.booking.BookingService;
import it.jalmenia.atlab.androidappmobile.service.comments.CommentsService;
import it.jalmenia.atlab.androidappmobile.service.exception.ServiceException;
import it.jalmenia.atlab.androidappmobile.util.MapUtils;
import it.jalmenia.atlab.androidappmobile.util.Utils;
import it.jalmenia.atlab.androidappmobile.view.PoiFunctionsBox;
import it.jalmenia.atlab.platform.dto.CarnetDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.bonuspack.overlays.FolderOverlay;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.bonuspack.overlays.Polyline;
import org.osmdroid.bonuspack.routing.MapQuestRoadManager;
import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.bonuspack.routing.RoadManager;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class ProductDetailsActivity extends BaseActivity implements ProductLoaderDelegate {

	/**
	 * Set only in init from the "Product" intent extra; next and prev always index into this
	 * product's related list, not into the one on screen.
	 */
	Product product = null;
	ImageView iv_product;
	ImageView iv_product_created_by;
	TextView tv_product_created_by;
	TextView tv_product_created_on;

	ImageButton poiDetailDistance;
	ImageButton poiDetailAR;
	ImageButton poiDetailAddPhoto;
	ImageButton poiDetailNext;
	ImageButton poiDetailPrev;

	PoiFunctionsBox poiFunctionsBox;
	LinearLayout poiFunctionsContainer;
	/**
	 * Shared by the auto-hide runnable and the scroll listener so that neither hides a box that is
	 * already hidden or shows one already shown.
	 */
	boolean boxVisible = true;

	RelativeLayout mapContainerMinimized;
	RelativeLayout mapContainerMaximized;
	MapView mapMinimized;
	MapView mapMaximized;
	ImageView maximizeMapButton;
	ImageView minimizeMapButton;
	RelativeLayout boxImage;
	ImageView imageGallery;
	
	/**
	 * Position in product.getRelatedProducts() of the product shown by next or prev; it wraps at
	 * both ends and starts at 0.
	 */
	int routeIndex = 0;
	/**
	 * Slide-in animation created when a slide-out ends; productsLoaded starts it on both success
	 * and failure, so it must be set before the loader answers.
	 */
	private Animation animationCallback;
	/**
	 * displayProduct runs once per shown product, and this flag keeps the minimized map's overlays
	 * and route from being built again each time.
	 */
	private boolean mapInitialized = false;

	/**
	 * Self reference used by anonymous listeners and animation callbacks that need a Context.
	 */
	ProductDetailsActivity activity;
	ScrollView mainContainer;
	/**
	 * Makes the global layout measurements run once; onResume reads it before relying on
	 * isScrollable.
	 */
	boolean heightCalculated;
	TextView history;
	TextView fonti;
	TextView description;
	TextView classificazione;
	TextView recapiti;
	LinearLayout descriptionContainer;
	LinearLayout historyContainer;
	LinearLayout fontiContainer;
	LinearLayout classificazioneContainer;
	LinearLayout recapitiContainer;
	LinearLayout bookingContainer;
	LinearLayout bookingList;
	/**
	 * Shared drawable whose alpha the scroll listener changes, so the action bar fades while the
	 * content scrolls.
	 */
	public ColorDrawable actionBarBackground;
	boolean isScrollable;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("ProductDetailsActivity", "onCreate");

		super.onCreate(savedInstanceState);

		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");

		// The feature must be requested before any content view is set, or AppCompat throws. The
		// overlay mode lets the content scroll under the action bar, which the scroll fade below
		// relies on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		}
	}

	public final void init() {
		// Casts the serialized extra; a missing extra leaves product null and setTitle below
		// throws.
		product = (Product) getIntent().getSerializableExtra("Product");
		((AtLabApplication) getApplicationContext()).setDetailedProduct(product);
		activity = this;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		setTitle(product.getShopName());

		// Created before displayProduct because displayProduct passes it to the functions box.
		loaderLike = new LikeDAO(this);
		// The functions box takes the same colour as the action bar, with alpha 220 of 255.
		actionBarBackground = setActionBarBackgroundColorByProduct(product,220);
		poiFunctionsContainer.setBackgroundColor(actionBarBackground.getColor());
		poiFunctionsContainer.getBackground().setAlpha(220);		
		
		// Auto-hide the action bar and the functions box after a short delay
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
		    	// Cleared before hiding so that a later upward scroll of more than 10 px can show
		    	// the bar and box again.
		    	boxVisible = false;
				hideActionbar();
				// Slides the box down by its own full height over 300 ms; it is set GONE at once,
				// while the animation still plays.
				TranslateAnimation animation = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
				animation.setDuration(300);
				poiFunctionsContainer.startAnimation(animation);
				poiFunctionsContainer.setVisibility(View.GONE);
			}
		}, 2000L);
		
		displayProduct(product);
	}
	
	/**
	 * Asks the comments service for the count and waits for the result; any ServiceException shows
	 * "-" in place of a number. onResume calls it after starting the loading indicator, and
	 * updateComments ends that indicator.
	 */
	public void loadComments() {
		int commentsCount = 0;
		try {
			CommentsService commentsService = new CommentsService(activity, restClient);
			commentsCount = commentsService.countComments(product.getIdArticle());
			updateComments(String.valueOf(commentsCount));
		} catch (ServiceException e) {
			e.printStackTrace();
			updateComments("-");
		}
	}
	
	public void updateComments(String string) {
		poiFunctionsBox.endLoadingComment();
		poiFunctionsBox.getCommentButton().setText(string);
	}
	
	/**
	 * Fills every view for prod and wires its listeners. It runs from init and again from
	 * productsLoaded for each related product, so each step must tolerate being repeated.
	 */
	private void displayProduct(final Product prod) {

		setTitle(prod.getShopName());

		// Rebuilds the booking rows for prod on each call.
		checkBooking(prod);
		
		// The next and prev buttons depend on the intent's product, not on prod; this method only
		// shows them and never hides them again.
		List<Product> relatedProducts = product.getRelatedProducts();
		if (relatedProducts!=null && relatedProducts.size()>0) {
			poiDetailNext.setVisibility(View.VISIBLE);
			poiDetailPrev.setVisibility(View.VISIBLE);
			poiFunctionsContainer.setWeightSum(8);
		}

		iv_product_created_by.setOnClickListener(myCreatorImage_Listener);
		tv_product_created_by.setOnClickListener(myCreatedBy_Listener);
		// Builds a directions URI from the intent product's latitude, longitude and name, and
		// sends it to an explicitly named maps activity.
		poiDetailDistance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String uriString = "http://maps.google.com/maps?&daddr=%s,%s (%s)";
				String uri = String.format(getResources().getConfiguration().locale, uriString, product.getShopLat(), product.getShopLon(), product.getShopName());
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
				intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
				startActivity(intent);
			}
		});
		poiDetailAR.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidHelper.initiateActivity(ProductDetailsActivity.this,ARNavigationActivity_.class,null);
			}
		});
		poiDetailAddPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Builds a shop with only the id, name and coordinates filled in. It wraps the
				// shop in a TempDeal stored on the application and opens step 3 of the add-deal
				// wizard. A user who is not logged in goes to the login screen first with request
				// code 9, and onActivityResult opens the wizard when result code 10 comes back.
				Shop poiProduct = new Shop(
						product.getShop(),
						product.getShopName(),
						null,
						product.getShopLat(),
						product.getShopLon(),
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						null);
				TempDeal tempDeal = new TempDeal();
				tempDeal.setIdArticle(product.getIdArticle());
				tempDeal.setTitle(product.getTitle());
				tempDeal.setDescription(product.getDescription());
				tempDeal.setPoi(poiProduct);
				tempDeal.setCategory(product.getCategoryRef());
				((AtLabApplication) getApplicationContext()).setTempDeal(tempDeal);				
				if (FUtils.isUserLogged(ProductDetailsActivity.this)) {
					AndroidHelper.initiateActivity(
							ProductDetailsActivity.this,
							WizardAddDealStep3Activity.class,
							null);
				} else {
					AndroidHelper.initiateActivityForResult(ProductDetailsActivity.this, AccessAppActivity_.class, null, 9);
				}
			}
		});

		// The loader and product must be set before init runs.
		poiFunctionsBox.setLoaderLike(loaderLike);
		poiFunctionsBox.setProduct(prod);
		poiFunctionsBox.init();
		
		iv_product.setTag(prod.getImageURL());
		// The photo spans the full screen width, and its height is 70% of that; for example, a
		// 1080 px screen gives 756 px.
		int width = (int) Math.round(1.0 * getResources().getDisplayMetrics().widthPixels);
		int height = (int) Math.round(0.7 * width);
		iv_product.getLayoutParams().width = width;
		iv_product.getLayoutParams().height = height;
		// Size parameters are appended with "&", so the image URL must already carry a query
		// string; the example gives "&h=756&w=1080".
		String photoUrl = prod.getImageURL() + "&h=" + height + "&w=" + width;
		AQuery aquery = new AQuery(this);
		// Shows a spinner while loading and keeps the photo in both the memory and the file cache;
		// the creator photo below uses neither cache.
		aquery.id(R.id.iv_product)
			.progress(R.drawable.spinner)
			.image(photoUrl, true, true, width, -1);

		// The tag holds the username that myCreatorImage_Listener reads when the image is tapped.
		iv_product_created_by.setTag(prod.getCreatedBy());
		width = iv_product_created_by.getLayoutParams().width;
		String userPhotoUrl = FUtils.getPathUserPhoto(prod.getCreatedBy(), this);
		aquery = new AQuery(this);
		aquery.id(R.id.iv_product_created_by)
			.image(userPhotoUrl, false, false, width, -1);

		tv_product_created_by.setText(prod.getCreatedBy());
		// Parsed with Locale.US so that the English day and month names match the pattern on any
		// device language.
		Date date = FUtils.convertStringToDate(prod.getCreatedOn(), "EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		String elapsedTime = FUtils.elapsedTime(date);
		tv_product_created_on.setText(elapsedTime);


		String descrizione = prod.getDescription();
		// Drops a leading three-character tag and the last four characters; this assumes a
		// matching closing tag and needs at least seven characters, and the description must be
		// non-null.
		if (descrizione.startsWith("<p>")) {
			descrizione = descrizione.substring(3, descrizione.length() - 4);
		}
		description.setText(descrizione);

		String storia = prod.getStoria();
		// A null or blank history hides its whole section.
		if (storia!=null && !storia.trim().equals("")) {
			history.setText(Html.fromHtml(storia));  	
		} else {
			historyContainer.setVisibility(View.GONE);  	
		}
		
		String fontiString = "";
		if (!fontiString.trim().equals("")) {
			fonti.setText(Html.fromHtml(fontiString));  
		} else {
			fontiContainer.setVisibility(View.GONE);  	
		}
		
		// Makes three bold label and value rows; a missing century or materials value shows "-",
		// while the category label is required.
		String stringClassificazione = prod.getCategoryRef().getLabel();
		String secolo = prod.getSecolo();
		String materiali = prod.getMateriali();
		String stringFormat = "<strong>%s: </strong>%s<br /><strong>%s: </strong>%s<br /><strong>%s: </strong>%s";
		String stringCategoria = getResources().getString(R.string.categoria);
		String stringSecolo = getResources().getString(R.string.secolo);
		String stringMateriali = getResources().getString(R.string.materiali);
		stringFormat = String.format(
				stringFormat,
				stringCategoria, stringClassificazione,
				stringSecolo, secolo != null ? secolo : "-",
				stringMateriali, materiali != null ? materiali : "-");
		classificazione.setText(Html.fromHtml(stringFormat));  	

		
		stringFormat = "<strong>%s: </strong>%s<br /><strong>%s: </strong>%s<br /><strong>%s: </strong>%s<br /><strong>%s: </strong>%s<br /><strong>%s: </strong>%s<br /><strong>%s: </strong>%s";
		String stringComune = getResources().getString(R.string.comune);
		String stringIndirizzo = getResources().getString(R.string.indirizzo);
		String stringCap = getResources().getString(R.string.cap);
		String stringProprieta = getResources().getString(R.string.proprieta);
		String stringLatitude = getResources().getString(R.string.latitudine);
		String stringLongitude = getResources().getString(R.string.longitudine);

		// Makes six rows; a blank address or owner shows "-", the postal code shows "-" only when
		// null, and the city and coordinates appear as given.
		String cap = prod.getCap();
		String proprieta = prod.getProprieta();
		String indirizzo = prod.getIndirizzo();
		stringFormat = String.format(
				stringFormat,
				stringComune,
				prod.getShopCity(),
				stringIndirizzo,
				indirizzo!=null && !indirizzo.trim().equals("") ? indirizzo : "-",
				stringCap,
				cap!=null ? cap : "-",
				stringProprieta,
				proprieta!=null && !proprieta.trim().equals("") ? proprieta : "-",
				stringLatitude,
				prod.getShopLat(),
				stringLongitude,
				prod.getShopLon());
		recapiti.setText(Html.fromHtml(stringFormat));  	
		
		// The first call sets up the minimized map without zoom controls or multi-touch; later
		// calls only pan it to the new coordinates.
		if (!mapInitialized) {
			mapInitialized = true;
			initMap(mapMinimized, false, false);
		}
		IGeoPoint geo = new GeoPoint(Double.valueOf(prod.getShopLat()), Double.valueOf(prod.getShopLon()));
		mapMinimized.getController().animateTo(geo);

		// The gallery combines the photo and user galleries, and both lists must be non-null. The
		// gallery icon is shown only when the combined list is non-empty. Tapping the photo then
		// opens the gallery for prod or shows a toast.
		List<POIMultimedia> multimedialPOIList = new LinkedList<POIMultimedia>();
		multimedialPOIList.addAll(prod.getFotoGallery());
		multimedialPOIList.addAll(prod.getUserGallery());
		boolean showPoiImagesGallery = multimedialPOIList.size()>0;
		imageGallery.setVisibility(showPoiImagesGallery ? View.VISIBLE : View.GONE);
		final boolean hasGallery = showPoiImagesGallery;
		final ProductDetailsActivity thisActivity = this;
		iv_product.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {			
				if (hasGallery) {
					final Map<String, Object> extras = new HashMap<String, Object>();
					extras.put("POI", prod);
					AndroidHelper.initiateActivity(thisActivity, PoiIMageGalleryActivity_.class, extras);
				} else {
					Toast.makeText(thisActivity, getResources().getString(R.string.poi_empty_multimedia), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	    // direction is 0 for up and 1 for down. deltaY adds up the distance scrolled while the
	    // direction repeats and resets on the first event after a reversal. offset is the action
	    // bar height when the listener is created.
	    final ViewTreeObserver.OnScrollChangedListener  mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
	    	
			int oldScrollY;
			int direction=-1;
			int oldDirection=-1;
			int deltaY;
			int offset = getSupportActionBar().getHeight();
			
			@Override
			public void onScrollChanged() {
				int scrollY = mainContainer.getScrollY();
				// Events at scroll position 0 or with no change are ignored entirely.
				if (scrollY>0 & scrollY!=oldScrollY) {
					direction = oldScrollY>scrollY ? 0 : 1;
					if (direction == oldDirection) {
						deltaY += Math.abs(scrollY-oldScrollY);
					}
					oldScrollY = scrollY;

					// Fade the action bar background while scrolling within the first offset pixels
					if (scrollY>0 && scrollY<offset) {
						float per = (float)scrollY/offset;
						int alpha = 255-(int)(255*per);
						actionBarBackground.setAlpha(alpha<220 ? 220 : alpha);
 					} else if (scrollY>offset) {
						actionBarBackground.setAlpha(220);
					} else if (scrollY<=0) {
						actionBarBackground.setAlpha(0xFF);
					}
					
					// Showing takes more than 10 px of continuous upward scrolling, but hiding
					// takes more than offset px downward, so the bar comes back more easily than
					// it goes.
					if (direction == 0) { // scrollUp
						if (oldDirection==1) {
							deltaY = 0;
						} else if (deltaY>10 && !boxVisible) {
							showActionbar();
							TranslateAnimation animation = new TranslateAnimation(
									TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
									TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
									TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
									TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
							animation.setDuration(300);
							poiFunctionsContainer.startAnimation(animation);
							poiFunctionsContainer.setVisibility(View.VISIBLE);
							boxVisible = true;
						}
					} else if (direction == 1) { // scrollDown
						// For example, with offset 112, a downward scroll hides the box once the
						// pixels added after the first downward event exceed 112.
						if (oldDirection==0) {
							deltaY = 0;
						} else if (deltaY>offset && boxVisible) {	
					    	boxVisible = false;
							hideActionbar();
							TranslateAnimation animation = new TranslateAnimation(
									TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
									TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
									TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
									TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
							animation.setDuration(300);
							poiFunctionsContainer.startAnimation(animation);
							poiFunctionsContainer.setVisibility(View.GONE);
						}
					}
					oldDirection = direction;
				}
			}
	    };    
	    
	    // The scroll listener is attached only on touch, so no fading or hiding happens before the
	    // user touches the content. Returning false lets the ScrollView still handle the touch.
	    final OnTouchListener touchListener = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mainContainer.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);
				return false;
			}
	    };    
	    
	    // Runs after layout, when heights are known; the heightCalculated check makes the body run
	    // once, though the listener stays registered.
	    ViewTreeObserver.OnGlobalLayoutListener viewTreeObserverGlobalLayout = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (!heightCalculated) {
					int sb  = poiFunctionsContainer.getHeight();
					int ab  = getSupportActionBar().getHeight();
					int msv = mainContainer.getChildAt(0).getHeight();
					heightCalculated = true;		
					mainContainer.setOnTouchListener(touchListener);
					// The content counts as scrollable only when its child is taller than the
					// screen height plus the box and action bar heights.
					if (msv>outMetrics.heightPixels + sb + ab) {
						isScrollable = true;
					} else {
						isScrollable = false;
					}
					
					// More than 8 lines collapse to 8 and show the section's view tagged
					// "readAll", which must exist in the layout. A click expands to 1000 lines and
					// hides the link, but only while its text equals the readAll string.
					if (description.getLineCount() > 8) {
						description.setMaxLines(8);
						final View view = descriptionContainer.findViewWithTag("readAll");
						view.setVisibility(View.VISIBLE);
						view.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								TextView view = (TextView)v;
						    	String text = getResources().getString(R.string.readAll);
								if (view.getText().equals(text)) {
									description.setMaxLines(1000);
									v.setVisibility(View.GONE);
								}
							}
						});
					}	
					// Same collapse and expand rule as the description, for the history text.
					if (history.getLineCount() > 8) {
						history.setMaxLines(8);
						final View view = historyContainer.findViewWithTag("readAll");
						view.setVisibility(View.VISIBLE);
						view.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								TextView view = (TextView)v;
						    	String text = getResources().getString(R.string.readAll);
								if (view.getText().equals(text)) {
									history.setMaxLines(1000);
									v.setVisibility(View.GONE);
								}
							}
						});
					}	
					// Same collapse and expand rule, for the sources text.
					if (fonti.getLineCount() > 8) {
						fonti.setMaxLines(8);
						final View view = fontiContainer.findViewWithTag("readAll");
						view.setVisibility(View.VISIBLE);
						view.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								TextView view = (TextView)v;
						    	String text = getResources().getString(R.string.readAll);
								if (view.getText().equals(text)) {
									fonti.setMaxLines(1000);
									v.setVisibility(View.GONE);
								}
							}
						});
					}
				}
			}
		};
	    // Each displayProduct call adds another listener, but since heightCalculated stays true
	    // the later ones do nothing.
	    mainContainer.getViewTreeObserver().addOnGlobalLayoutListener(viewTreeObserverGlobalLayout);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so each visible period is one analytics session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		Log.d("ProductDetailsActivity", "onStop");
		if (loaderLike!=null) {
			// Cancels any pending like operation before the activity stops.
			loaderLike.cancelOperation();
		}
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Moves forward through the related products, wrapping to the start; with 3 of them, index 2
	 * becomes 3 and is reset to 0. It needs a non-null related list, which is the case whenever
	 * the buttons are visible.
	 */
	public final void showNextProduct() {
		routeIndex++;
		if (routeIndex>=product.getRelatedProducts().size()) {
			routeIndex = 0;
		}
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.swipe_center_left);
		mainContainer.startAnimation(animation);

		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override 
			public void onAnimationEnd(Animation animation) {
				// The content stays hidden during the load, and the slide-in's onAnimationStart
				// makes it visible again.
				mainContainer.setVisibility(View.GONE);
				animationCallback = AnimationUtils.loadAnimation(activity, R.anim.swipe_right_center);
				animationCallback.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						mainContainer.setVisibility(View.VISIBLE);
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
					} 
				});
				
				// Asks for one result for the related product's id; with this activity as
				// delegate, the answer arrives in productsLoaded.
				ProductsSearchByIdLoader productSearchLoader = new ProductsSearchByIdLoader(ProductDetailsActivity.this);
				productSearchLoader.setProductId(product.getRelatedProducts().get(routeIndex).getId());
				productSearchLoader.setCurrentLocation(FUtils.getCurrentLocation(activity));
				productSearchLoader.setStartPage(0);
				productSearchLoader.setPageSize(1);
				productSearchLoader.getProductDAO().setDelegate(ProductDetailsActivity.this);
				productSearchLoader.loadProducts();
			}
		});



	}

	/**
	 * Moves backward, wrapping to the end; with 3 related products, index 0 becomes -1 and then 2.
	 */
	public final void showPrevProduct() {
		routeIndex--;
		if (routeIndex<0) {
			routeIndex = product.getRelatedProducts().size()-1;
		}
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.swipe_center_right);
		mainContainer.startAnimation(animation);

		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override 
			public void onAnimationEnd(Animation animation) {
				mainContainer.setVisibility(View.GONE);
				animationCallback = AnimationUtils.loadAnimation(activity, R.anim.swipe_left_center);
				animationCallback.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						mainContainer.setVisibility(View.VISIBLE);
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
					} 
				});

				ProductsSearchByIdLoader productSearchLoader = new ProductsSearchByIdLoader(ProductDetailsActivity.this);
				productSearchLoader.setProductId(product.getRelatedProducts().get(routeIndex).getId());
				productSearchLoader.setCurrentLocation(FUtils.getCurrentLocation(activity));
				productSearchLoader.setStartPage(0);
				productSearchLoader.setPageSize(1);
				productSearchLoader.getProductDAO().setDelegate(ProductDetailsActivity.this);
				productSearchLoader.loadProducts();
			}
		});
	}


	/**
	 * Uses only the first product in the list. When the load failed or found nothing, the product
	 * shown before comes back with the error instead.
	 */
	public final void productsLoaded(List<Product> productList, String error_message) {
		if (productList == null || productList.isEmpty()) {
			FUtils.printMessage(this, error_message != null ? error_message : getString(R.string.message_generic_exception));
			// Starting the slide-in here is what brings the hidden content back after a failed
			// load.
			mainContainer.startAnimation(animationCallback);
			return;
		}
		Product prod = productList.get(0);
		displayProduct(prod);
		// Both maps zoom one level below their maximum and center on the new product, even when
		// the maximized map is not visible.
		mapMaximized.getController().setZoom((mapMaximized.getMaxZoomLevel() - 1));
		mapMinimized.getController().setZoom((mapMinimized.getMaxZoomLevel() - 1));
		GeoPoint geo = new GeoPoint(Double.valueOf(prod.getShopLat()), Double.valueOf(prod.getShopLon()));
		mapMaximized.getController().setCenter(geo);
		mapMinimized.getController().setCenter(geo);
		mapMaximized.getController().animateTo(geo);
		mapMinimized.getController().animateTo(geo);
		mainContainer.startAnimation(animationCallback);
	}

	public OnClickListener myCreatorImage_Listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d("ProductDetailsActivity", "CreatorImage - OnClick!!");
			// Reads the username from the tag set in displayProduct.
			String usernameToShow = v.getTag().toString();
			Intent intent = new Intent(ProductDetailsActivity.this, UserInfoActivity.class);
			intent.putExtra("username", usernameToShow);
			ProductDetailsActivity.this.startActivity(intent);
		}
	};
	public OnClickListener myCreatedBy_Listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d("ProductDetailsActivity", "CreatedBy - OnClick!!");
			// Uses the displayed creator name as the username.
			String usernameToShow = ((TextView) v).getText().toString();
			Intent intent = new Intent(ProductDetailsActivity.this, UserInfoActivity.class);
			intent.putExtra("username", usernameToShow);
			ProductDetailsActivity.this.startActivity(intent);
		}
	};

	public OnClickListener myLikesCount_Listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d("ProductDetailsActivity", "LikesCount - OnClick!!");
			// likesCount must parse as an integer; the likers list opens only when the count is
			// non-zero.
			if (Integer.parseInt(product.getLikesCount()) != 0) {
				Intent intent = new Intent(ProductDetailsActivity.this, UsersLikesProductListActivity.class);
				intent.putExtra("ProductId", product.getId());
				ProductDetailsActivity.this.startActivity(intent);
			}
		}
	};

	public LikeDAO loaderLike;


	/**
	 * Fetches the booking offers for prod's article id and waits for them. On a ServiceException
	 * it logs the error and passes null, which hides the booking box.
	 */
	public void checkBooking(Product prod) {
		List<CarnetDto> carnets = null;
    	try {
    		BookingService bookingService = new BookingService(this, restClient);
    		carnets = bookingService.getCarnetsByPOIId(prod.getIdArticle());
    	} catch (ServiceException e) {
    		Log.d("ProductDetailsActivity", e.getMessage());
    	}
    	showBookingBox(carnets);
	}

	
	/**
	 * Removes all rows before adding new ones, so switching products does not stack offers. The
	 * dummy parent only supplies layout parameters, since attachToRoot is false. Buy opens the
	 * booking screen with the offer and the intent product, or shows the login screen with request
	 * code 17, whose result goes to the functions box.
	 */
	public void showBookingBox(List<CarnetDto> carnets) {
		if (carnets!=null && carnets.size()>0) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout parent = new LinearLayout(this);
			LinearLayout nestedScrollContent;
			final ProductDetailsActivity thisActivity = this;
			bookingContainer.setVisibility(View.VISIBLE);
			bookingList.removeAllViews();
			for (final CarnetDto c : carnets) {
				nestedScrollContent = (LinearLayout) inflater.inflate(R.layout.booking_item, parent, false);
				((TextView)nestedScrollContent.findViewById(R.id.bookingItemText)).setText(c.getName());
				nestedScrollContent.findViewById(R.id.bookingItemBuy).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (FUtils.isUserLogged(thisActivity)) {
							Map<String, Object> extras = new HashMap<String, Object>();
							extras.put("CARNET", c);
							extras.put("POI", product);
							AndroidHelper.initiateActivity(thisActivity, BookingActivity_.class, extras);
						} else {
							AndroidHelper.initiateActivityForResult(thisActivity, AccessAppActivity_.class, null, 17);
						}
					}
				});
				bookingList.addView(nestedScrollContent);
			}
		   } else {
			bookingContainer.setVisibility(View.GONE);
			bookingList.removeAllViews();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
		// Only a login started for adding a photo (request 9) that returns result 10 continues to
		// the wizard; all other results go to the functions box.
		if (resultCode == 10 && requestCode == 9) {
			AndroidHelper.initiateActivity(this, WizardAddDealStep3Activity.class, null);
		} else {
			poiFunctionsBox.updateOnResult(requestCode, resultCode);																
		}
    }

	public void onCopyUrlClick(MenuItem item) {
		Log.d("ProductDetailsActivity", "onCopyUrlClick");
		// Builds the share link from the intent product's id and puts it on the clipboard as plain
		// text.
		String productUrl = Utils.getLinkProduct(product.getId(), this);
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

		ClipData clip = ClipData.newPlainText("Copy URL", productUrl);
		clipboard.setPrimaryClip(clip);
	}

	public void onDeleteClick(MenuItem item) {
		Log.d("ProductDetailsActivity", "onDeleteClick");

		// Deletes only after the user confirms; the negative button just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.confirm_dialog_delete_item_title)
		       .setMessage(R.string.confirm_dialog_delete_item_messagge)
		       .setPositiveButton(R.string.delete_item_ok, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   deleteItemConfirmed();
			           }
		       })
		       .setNegativeButton(R.string.delete_item_cancel, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			           }
		       });
		builder.show();
	}
	
	public void onReportClick(MenuItem item) {
		Log.d("ProductDetailsActivity", "onReportClick");

		// Opens the report screen, passing the object type and the intent product's id.
		String productId = product.getId();
		Intent intent = new Intent(this, ReportAbuseActivity.class);
		intent.putExtra("objectType", "Product");
		intent.putExtra("objectId", productId);
		startActivity(intent);
	}

	public final void deleteItemConfirmed() {
		Log.d("ProductDetailsActivity", "delete confirmed of product.");

		String productId = product.getId();
		ProductDeleteDAO deleter = new ProductDeleteDAO(this);
		// finish runs as soon as delete returns, whatever the outcome of the deletion.
		deleter.delete(productId,FUtils.getUserLogged(this));
		finish();
	}

	@Override
	public void onResume() {
		// Reloads the comment count on every resume, since comments may have changed on another
		// screen.
		poiFunctionsBox.startLoadingComment();
		loadComments();
		// When the content fits on screen no scroll events can bring the bar back, so it is shown
		// again on resume.
		if (heightCalculated && !isScrollable) {
			showActionbar();
		}
		super.onResume();
	}

	/**
	 * Sets the zoom to 5 levels below the maximum and adds a single overlay holding the markers.
	 * When related products exist, each one is re-categorised in place and gets a marker, and the
	 * route runs through them and starts at the first. Without them, the map centers on the intent
	 * product's marker.
	 */
	private void initMap(MapView map, boolean zoomControls, boolean multiTouchControls) {
		
		map.setBuiltInZoomControls(zoomControls);
		map.setMultiTouchControls(multiTouchControls);
        IMapController mapController = map.getController();
        mapController.setZoom(map.getMaxZoomLevel()-5);
        
        FolderOverlay folderOverlay = new FolderOverlay(this);
        
        List<Product> list = product.getRelatedProducts();
        if (list!=null && list.size()>0) {

			Category categoryItinerari = findCategoryByName(this.activity,"itinerari");
			ArrayList<GeoPoint> puntipercorso = new ArrayList<GeoPoint>();
			GeoPoint p;
			for (Product prod : list) {
				p = new GeoPoint(Double.valueOf(prod.getShopLat()), Double.valueOf(prod.getShopLon()));
				puntipercorso.add(p);
				prod.setCategoryRef(categoryItinerari);
				folderOverlay.add(MapUtils.convertProductToMarker(this.activity, prod, map));
			}

			// The intent product gets a marker but is not a waypoint of the route.
			folderOverlay.add(MapUtils.convertProductToMarker(this.activity, product, map));
			map.getOverlays().add(folderOverlay);
        
			updateRoadTask(map, puntipercorso);
			mapController.setCenter(puntipercorso.get(0));			
			
		} else {
	        Marker marker = MapUtils.convertProductToMarker(this, product, map);
	        folderOverlay.add(marker);
	        map.getOverlays().add(folderOverlay);
			mapController.setCenter(marker.getPosition());
        }
		
		map.invalidate();
	}

	/**
	 * Each time the map is opened, its overlays and route are built again, and it is centered on
	 * the intent product.
	 */
	public final void maximizeMap() {
		mapContainerMaximized.setVisibility(View.VISIBLE);
		Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
		mapContainerMaximized.startAnimation(fadeIn);
		if (product!=null) {
			initMap(mapMaximized, true, true);

			BoundingBoxE6 b = mapMaximized.getBoundingBox();
			Log.d("ProductDetailsActivity", "boundingBox:" + b);
			
	        IGeoPoint geo = new GeoPoint(Double.valueOf(product.getShopLat()), Double.valueOf(product.getShopLon()));
	        IMapController iMapController = mapMaximized.getController();
	        iMapController.setCenter(geo);
	        iMapController.animateTo(geo);
		}
	}

	public final void minimizeMap() {
		Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
		mapContainerMaximized.startAnimation(fadeOut);
	    fadeOut.setAnimationListener(new AnimationListener() {
	        @Override
	        public void onAnimationStart(Animation arg0) {

	        }
	        @Override
	        public void onAnimationRepeat(Animation arg0) {

	        }
	        @Override
	        public void onAnimationEnd(Animation arg0) {
	        	// The container stays VISIBLE until the fade ends, so onBackPressed still treats
	        	// the map as open during the fade.
	        	mapContainerMaximized.setVisibility(View.GONE);
	        }
	      });
	}
	

	/**
	 * Fetches the route and then draws it, both on the calling thread.
	 */
	void updateRoadTask(MapView mapView, ArrayList<GeoPoint> waypoints){
		final Road road = loadRoad(waypoints);
		updateUIWithRoad(mapView, road);
	}

	private Road loadRoad(ArrayList<GeoPoint> puntiPercorso) {

		// The route service key comes from a string resource.
		RoadManager roadManager = new MapQuestRoadManager(getString(R.string.atlab_osm_apyKey));
		return roadManager.getRoad(puntiPercorso);
	}


	void updateUIWithRoad(MapView mapView, Road road){

       Polyline roadOverlay = RoadManager.buildRoadOverlay(road, mapView.getContext());
   		// A status other than OK shows a toast and leaves the map without a route line.
   		if (road.mStatus != Road.STATUS_OK) {
			Toast.makeText(mapView.getContext(), "Problemi nel calcolo del percorso. Verificare connessione", Toast.LENGTH_SHORT).show();
			mapView.getOverlays().remove(roadOverlay);
		} else {
			mapView.getOverlays().add(roadOverlay);
		}
		mapView.invalidate();

	}

	public void onBackPressed() {
		// Back first closes a maximized map and leaves the screen only when the map is not open.
		if (mapContainerMaximized.getVisibility()==View.VISIBLE) {
			minimizeMap();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button behaves like back, so it also closes a maximized map first.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
