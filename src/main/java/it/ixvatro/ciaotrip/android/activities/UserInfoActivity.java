/*
 * Shows the profile of the user named by the "username" intent extra. A lookup loader (page size
 * 1) fetches that user, and usersLoaded fills in the avatar and names. onStart builds two product
 * loaders, one for products the user liked and one for products the user created. Each loader's
 * delegate fills its grid and, when a full page comes back, appends a "loadMore" item; tapping
 * that item registers a fresh loader in the application under a random id and opens
 * ProductsListActivity. onStop cancels all three loaders. When the logged-in user views their own
 * profile, they can take, pick or delete a photo, which is shown locally and sent through UserDAO.
 */
package it.ixvatro.ciaotrip.android.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

import it.ixvatro.android.utils.AtLabApplication;
import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.adapters.ProductsGridAdapter;
import it.ixvatro.ciaotrip.android.fragments.ChangeUserProfileImageDialogFragment;
import it.ixvatro.ciaotrip.android.model.ChangeUserProfileImageDialogDelegate;
import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.ProductLoaderDelegate;
import it.ixvatro.ciaotrip.android.model.ProductServiceLoader;
import it.ixvatro.ciaotrip.android.model.ProductsSearchCreatedByLoader;
import it.ixvatro.ciaotrip.android.model.ProductsSearchLikedToLoader;
import it.ixvatro.ciaotrip.android.model.User;
import it.ixvatro.ciaotrip.android.model.UserDAO;
import it.ixvatro.ciaotrip.android.model.UserLoaderDelegate;
import it.ixvatro.ciaotrip.android.model.UserServiceLoader;
import it.ixvatro.ciaotrip.android.model.UsersSearchByUsernameLoader;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class UserInfoActivity extends ActionBarActivity implements ChangeUserProfileImageDialogDelegate, UserLoaderDelegate {
	
	/**
	 * Recreated on each upload, with this activity as its delegate.
	 */
	private UserDAO userDAO=null; //Upload Image
	/**
	 * Kept so onStop can cancel the lookup and onRestart can run it again.
	 */
	private UserServiceLoader loaderUser=null;
	
	// --- Liked view
	public ProductServiceLoader loaderLiked=null;
	private TextView mTextViewEmptyListLiked; // Informa l'utente che non ha liked alcun prodotto
	/**
	 * Shown while a liked page is loading and hidden in onPostLoadProductsLiked.
	 */
	private ProgressBar mProgressBarLoadingMoreLiked;
	
	// --- Created view
	public ProductServiceLoader loaderCreated=null;
	private TextView mTextViewEmptyListCreated; // Informa l'utente che non ha creato alcun prodotto
	private ProgressBar mProgressBarLoadingMoreCreated;
	
	/**
	 * Compared in imageUserClick with the logged-in username to decide whether the viewer owns
	 * this profile.
	 */
	private String username=null;
	User user=null;
	/**
	 * The logged-in user, passed as the asking user to every product loader.
	 */
	User userAsking=null;
	TextView tvFullname=null;
	TextView tvUsername=null;
	
	GridView mGridViewLiked=null;
	GridView mGridViewCreated=null;
	
	/**
	 * For request 5 this is the file the camera writes into; for request 6 it is the picked
	 * gallery file. onActivityResult reads it back, and deletePhoto sets it to null.
	 */
	private Uri imageUri=null;
	
	// --- Liked
	private ProductLoaderDelegate productsLiked = new ProductLoaderDelegate() {
		// On error it only shows the message and leaves the grid as it was. An empty result also
		// leaves any earlier adapter in place, because the grid is set only when at least one
		// product arrives.
		@Override
		public void productsLoaded(List<Product> products, String error_message) {
			Log.d("UserInfoActivity", "Gridview LIKED - productsLoaded");
			if (error_message!= null) {
				FUtils.printMessage(getBaseContext(), error_message);
			} else {
				Log.d("UserInfoActivity", "Prodotti piaciuti all'utente caricati!!!");
				// Called with the count before the "loadMore" item is appended, so the empty label
				// depends on real products only.
				onPostLoadProductsLiked(products.size());

				if (products.size() > 0) {
					// A full page means more may exist. With a page size of 12 and 12 results, the
					// grid gets 13 items, the last one being the "loadMore" item.
					if (products.size() == loaderLiked.getPageSize()) 
						products.add(new Product("loadMore", "", "", "", "", "", "", "", "", "", "", "", "", "",
								"", "", "", "", "", null, "", "", "", false, "", "", "", "", null, null, null)); // "Vedi altri..."
					showProductsLikedGrid(products);
				}
			}

		}
	};


	// --- Created
	private ProductLoaderDelegate productsCreated = new ProductLoaderDelegate() {
		@Override
		public void productsLoaded(List<Product> products, String error_message) {
			// Unlike the liked delegate, a zero result still sets a new, empty adapter, which
			// replaces any products shown before.
			Log.d("UserInfoActivity", "Gridview CREATED - productsLoaded");
			if (error_message!= null) {
				FUtils.printMessage(getBaseContext(), error_message);
			} else {
				Log.d("UserInfoActivity", "Prodotti creati dall'utente caricati!!!");
				onPostLoadProductsCreated(products.size());
				if (products.size() == loaderCreated.getPageSize()) products.add(new Product("loadMore", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
						"", "", "", "", null, "", "", "", false, "", "", "", "", null, null, null)); // "Vedi altri..."
				showProductsCreatedGrid(products);
			}

		}
	};
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		setContentView(R.layout.user_info_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		tvFullname  = (TextView)findViewById(R.id.tv_fullname);
		tvUsername  = (TextView)findViewById(R.id.tv_username);
		mGridViewLiked  = (GridView)findViewById(R.id.gridviewLiked);
		mTextViewEmptyListLiked = (TextView)findViewById(R.id.tv_empty_list_liked);
		mProgressBarLoadingMoreLiked = (ProgressBar)findViewById(R.id.pb_loading_more_liked);
		mGridViewCreated  = (GridView)findViewById(R.id.gridviewCreated);
		mTextViewEmptyListCreated = (TextView)findViewById(R.id.tv_empty_list_created);
		mProgressBarLoadingMoreCreated = (ProgressBar)findViewById(R.id.pb_loading_more_created);

		
		username = this.getIntent().getStringExtra("username");
		user = new User(this.username,"","","","");
		userAsking = FUtils.getUserLogged(this); // utente che ha fatto la richiesta di info su un altro utente

		// The lookup starts only here and in onRestart; the product loads start in onStart, which
		// runs after onCreate.
		initUserLoader(this.username);		



	}


	// Carica i dati dell'utente a partire dallo username
	private void initUserLoader(String username) {
		Log.d("UserInfoActivity","==>> initUserLoader");
		UsersSearchByUsernameLoader userLoader = new UsersSearchByUsernameLoader(this);
		userLoader.setUsername(username);
		// Page 0 with a page size of 1, because usersLoaded uses only the first match.
		userLoader.setStartPage(0);
		userLoader.setPageSize(1);
		// The delegate is set on the loader's DAO so the answer reaches usersLoaded.
		userLoader.getUserDAO().setDelegate(this);
		loaderUser = userLoader;
		loaderUser.loadUsers();
	}



	/**
	 * Both product loaders are built here rather than in onCreate. onStop cancels them, so coming
	 * back to this screen reloads both grids. The user lookup runs from onCreate, and again from
	 * onRestart when onStop cancelled it before it ended.
	 */
	@Override
	protected void onStart() {

		// ------------------------------- LIKED --------------------------------------//
		loadProductsLiked();

		// ------------------------------- Created --------------------------------------//
		// --- Prepara Gridview	
 		mTextViewEmptyListCreated.setText(R.string.lbl_empty_list_user_products_created);

		// Replaced on every onStart. Each click picks between "see more" and opening a product's
		// details.
		mGridViewCreated.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d("UserInfoActivity", "GridviewCreated - Click on item: "+position);
				Intent intent;

				// The "loadMore" id marks the item appended by the delegate when a page is full.
				if (((Product) mGridViewCreated.getAdapter().getItem(position)).getId().equals("loadMore")) {
					intent = new Intent(UserInfoActivity.this, ProductsListActivity.class);
					// The loader object stays in the application under this random id, and
					// ProductsListActivity receives only the id through the "LoaderId" extra.
					String loaderId = UUID.randomUUID().toString();
					Log.d("UserInfoActivity","getProductsCreatedByUserLoader");
					ProductsSearchCreatedByLoader loader = new ProductsSearchCreatedByLoader(UserInfoActivity.this);
					loader.setUser(user);
					// The new loader starts from page 0 again, so the list screen also shows the
					// products already visible in the grid.
					loader.setStartPage(0);
					loader.setPageSize(getResources().getInteger(R.integer.productsGrid_size));
					loader.setUserAsking(userAsking);
					((AtLabApplication)getApplicationContext()).addLoader(loaderId, loader);
					intent.putExtra("LoaderId", loaderId);
				} else {
					Product product = (Product) mGridViewCreated.getAdapter().getItem(position);
					intent = new Intent(UserInfoActivity.this, ProductDetailsActivity_.class);
					intent.putExtra("Product", product);
				}
								
				// Both grids use request 4. onActivityResult reloads only the liked grid, and only
				// when the result code is 40.
				startActivityForResult (intent, 4);
			}
		});

        Log.d("UserInfoActivity","==>> initUserProductsCreatedLoader");
		// A new created-products loader is built on each start, replacing the one onStop
		// cancelled.
		ProductsSearchCreatedByLoader productLoader = new ProductsSearchCreatedByLoader(UserInfoActivity.this);
		productLoader.setUser(user);
		productLoader.setStartPage(0);
		productLoader.setPageSize(getResources().getInteger(R.integer.productsGrid_size));
		productLoader.setUserAsking(userAsking);
		productLoader.getProductDAO().setDelegate(productsCreated);
		loaderCreated = productLoader;
		
		// Hide the empty label and show the spinner until onPostLoadProductsCreated runs.
		setViewVisibility(mTextViewEmptyListCreated, false);
		loadingAnimationCreated(true);
		loaderCreated.loadProducts();

		super.onStart();
		// init Flurry Agent
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

	}

	

	


	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs before onStart when the screen comes back. The lookup is rerun only if
		// its answer never came, since a completed lookup already filled the header.
		if (!userLookupEnded)
			loaderUser.loadUsers();
	}

	/** Set once the user lookup has answered; a lookup cancelled by onStop never answers. */
	private boolean userLookupEnded;

	@Override
	public void usersLoaded(List<User> users, String error_message) {
		Log.d("UserInfoActivity", "User info loaded!!!");
		// Set before the error check, so a lookup that failed is not retried on restart either.
		userLookupEnded = true;
		if (error_message != null) {
			FUtils.printMessage(this, error_message);
		} else {
			// An empty list means no account has this username: the page keeps its placeholder.
			if (users != null && !users.isEmpty()) {
				user = users.get(0);
				// The avatar URL comes from the username plus a height and width query of 400
				// each.
				String avatar_path = FUtils.getPathUserPhoto(user.getUsername(), UserInfoActivity.this)+"?h=400&w=400";
				AQuery aq = new AQuery(UserInfoActivity.this);
				ImageOptions options = new ImageOptions();
				// Memory and file caches are off, so every load fetches the image again instead of
				// reusing an earlier copy at the same URL.
				options.memCache = false;
			    options.fileCache = false;
				aq.id(R.id.iv_user).image(avatar_path, options);
				tvFullname.setText(user.getFullName());
				tvUsername.setText(user.getUsername());
			}
		}

	}
	
	@Override
	protected void onStop() {
		// Only loaders that were created are cancelled.
		Log.d("UserInfoActivity", "onStop - START");
		// --- Cancel connections before closing parent activity
		// --- Close all connections before closing activity
		if (loaderUser!=null)
			loaderUser.cancelOperation();
		if (loaderLiked!=null)
			loaderLiked.cancelOperation();
		if (loaderCreated!=null)
			loaderCreated.cancelOperation();
		super.onStop();
		FlurryAgent.onEndSession(this);
		Log.d("UserInfoActivity", "onStop - END");
	}

	public void imageUserClick(View v) {
		Log.d("UserInfoActivity", "imageUserClick");
		// Only the logged-in owner of this profile gets the dialog; any other viewer's tap does
		// nothing.
		if (FUtils.isUserLogged(this) && FUtils.getUserLogged(this).getUsername().equals(this.username)) {
			ChangeUserProfileImageDialogFragment dialog = ChangeUserProfileImageDialogFragment.newInstance(true);
			dialog.show(getSupportFragmentManager(), "ChangePhoto");
		}
	}


	@Override
	public void takePhoto() {
		Log.d("UserInfoActivity", "takePhoto");
		// Invia intenzione di scattare una foto.
		// 1) Verifica se il device ha una fotocamera
		if (FUtils.hasDeviceCamera(this)) {
			Log.d("UserInfoActivity", "Questo dispositivo ha una fotocamera.");
			// Checks that some app can handle the capture intent before sending it.
			if (FUtils.isIntentAvailable(this, MediaStore.ACTION_IMAGE_CAPTURE)) {

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Continue only if the File was successfully created
				try {
					// The target file's URI is stored in a field so case 5 of onActivityResult can
					// find the photo the camera wrote there.
					imageUri = Uri.fromFile(FUtils.createImageFile(this));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, 5);
				} catch (Exception ex) {
					// Error occurred while creating the File
					ex.printStackTrace();
					// Any failure while creating the file shows the same message as when no camera
					// app exists.
					FUtils.printMessage(this, getString(R.string.message_no_camera_intent));
				}

			} else {
				String message = getString(R.string.message_no_camera_intent);
				Log.d("UserInfoActivity", message);
				FUtils.printMessage(this, message);
			}
		} else {
			String message = getString(R.string.message_no_camera);
			Log.d("UserInfoActivity", message);
			FUtils.printMessage(this, message);
		}

		
	}



	@Override
	public void choosePhoto() {
		Log.d("UserInfoActivity", "choosePhoto");
		// Intent per scegliere la foto in memoria.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The picked image comes back as request 6.
		startActivityForResult(intent, 6);
	}


	@Override
	public void deletePhoto() {
		Log.d("UserInfoActivity", "deletePhoto");
		AQuery aq = new AQuery(this);
		// Show the empty-user drawable at once, then send the upload with a null image.
		aq.id(R.id.iv_user).image(getResources().getDrawable(R.drawable.ic_user_image_null));
		imageUri=null;
		
        uploadUserProfileImage(null);
	}


	private void loadUserProfileImage(Uri imageUri) {
		// Only the path part is used, so this expects a file URI such as the ones built in
		// takePhoto and in case 6.
		String pictureUrl=imageUri.getPath();
		AQuery aq = new AQuery(this);
		aq.id(R.id.iv_user).image(pictureUrl, true, true, 100, -1); // Serve ad impostare la Proprietà "inSampleSize" che riduce la dimensione in memoria dell'immagine
	}


	/**
	 * Sends the image for the logged-in user, who matches the displayed user because of the guard
	 * in imageUserClick.
	 */
	private void uploadUserProfileImage(Uri imageUri) {
		Log.d("UserInfoActivity", "uploadUserProfileImage");
		// posts a request to add an image to User
		userDAO = new UserDAO(this);
	    userDAO.setDelegate(this);
	    userDAO.uploadPhoto(imageUri,FUtils.getUserLogged(this));	    
	    
	}



	//#region LIKED
	public void showProductsLikedGrid(List<Product> productsList) {
		// Each call installs a new adapter, replacing the grid's earlier items.
		if (mGridViewLiked != null) {
			ProductsGridAdapter adapter = new ProductsGridAdapter(this,R.layout.product_liked_grid_item,productsList);
			mGridViewLiked.setAdapter(adapter);
		}
	}


	/**
	 * Called from onStart and again when request 4 returns 40. Each call rebuilds the click
	 * listener and the liked loader.
	 */
	private  void loadProductsLiked() {
		// --- Prepara Gridview
		mTextViewEmptyListLiked.setText(R.string.lbl_empty_list_user_products_liked);

		mGridViewLiked.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d("UserInfoActivity", "GridviewLiked - Click on item: "+position);
				Intent intent;

				// Same "loadMore" check as the created grid, but this one builds a liked-products
				// loader for the list screen.
				if (((Product) mGridViewLiked.getAdapter().getItem(position)).getId().equals("loadMore")) {
					intent = new Intent(UserInfoActivity.this, ProductsListActivity.class);
					String loaderId = UUID.randomUUID().toString();
					Log.d("UserInfoActivity","getProductsLikedByUserLoader");
					ProductsSearchLikedToLoader loader = new ProductsSearchLikedToLoader(UserInfoActivity.this);
					loader.setUser(user);
					loader.setStartPage(0);
					loader.setPageSize(getResources().getInteger(R.integer.productsGrid_size));
					loader.setUserAsking(userAsking);
					((AtLabApplication)getApplicationContext()).addLoader(loaderId, loader);
					intent.putExtra("LoaderId", loaderId);
				} else {
					Product product = (Product) mGridViewLiked.getAdapter().getItem(position);
					intent = new Intent(UserInfoActivity.this, ProductDetailsActivity_.class);
					intent.putExtra("Product", product);
				}
								
				startActivityForResult (intent, 4);
			}
		});



            Log.d("UserInfoActivity","==>> initUserProductsLikedLoader");
			ProductsSearchLikedToLoader productLoader = new ProductsSearchLikedToLoader(UserInfoActivity.this);
			productLoader.setUser(user);
			productLoader.setStartPage(0);
			productLoader.setPageSize(getResources().getInteger(R.integer.productsGrid_size));
			productLoader.setUserAsking(userAsking);
			productLoader.getProductDAO().setDelegate(productsLiked);
			loaderLiked = productLoader;

		// Hide the empty label and show the spinner until the delegate answers.
		setViewVisibility(mTextViewEmptyListLiked, false);
		loadingAnimationLiked(true);
		loaderLiked.loadProducts();

	}
	

	public void onPostLoadProductsLiked(int numItems) {
		loadingAnimationLiked(false);
		// The label is changed only while the grid has no items. On a reload, a grid already
		// showing 5 items keeps its label hidden even if 0 results arrive.
		if (sizeList(mGridViewLiked) == 0) {
			if (numItems == 0) {
				setViewVisibility(mTextViewEmptyListLiked, true);
			} else {
				setViewVisibility(mTextViewEmptyListLiked, false);
			}

		}
	}

	private void loadingAnimationLiked(Boolean isVisible) {
		setViewVisibility(mProgressBarLoadingMoreLiked, isVisible);
	}

	/**
	 * Counts the adapter's items, including any "loadMore" item, and returns 0 when no adapter is
	 * set yet.
	 */
	private static int sizeList(GridView myGridview) {
		int size = 0;
		if (myGridview.getAdapter() == null)
			size = 0;
		else
			size = myGridview.getAdapter().getCount();
		return size;
	}
	//#endregion


	//#region Created

	public void showProductsCreatedGrid(List<Product> productsList) {
		if (mGridViewCreated != null) {
			ProductsGridAdapter adapter = new ProductsGridAdapter(this,R.layout.product_created_grid_item,productsList);
			mGridViewCreated.setAdapter(adapter);
		}

	}

	public void onPostLoadProductsCreated(int numItems) {
		loadingAnimationCreated(false);
		if (sizeList(mGridViewCreated) == 0) {
			if (numItems == 0) {
				setViewVisibility(mTextViewEmptyListCreated, true);
			} else {
				setViewVisibility(mTextViewEmptyListCreated, false);
			}

		}
	}

	private void loadingAnimationCreated(Boolean isVisible) {
		setViewVisibility(mProgressBarLoadingMoreCreated, isVisible);
	}

	/**
	 * INVISIBLE keeps the view's space in the layout, so the grid does not shift when the label or
	 * spinner is hidden.
	 */
	private static void setViewVisibility(View myView, Boolean isVisible) {
		if (isVisible) {
			myView.setVisibility(View.VISIBLE);
		} else {
			myView.setVisibility(View.INVISIBLE);
		}
	}

	//#endregion



	/********************* Activity results *******************/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 4, 5 and 6 match the requests made by the grid clicks, takePhoto and choosePhoto;
		// any other code goes straight to super.
		switch(requestCode) {

		case 4: {
			// Any result other than 40 leaves both grids untouched.
			if (resultCode == 40) {
				loadProductsLiked();
			}
			break;
		}
		case 5: {		
			// select: resultCode == Activity.RESULT_CANCELED = 0
			// select: resultCode == Activity.RESULT_OK = -1
			if (resultCode == RESULT_OK) {
				Log.d("UserInfoActivity", "Foto scattata e salvata correttamente nella galleria!");
				//Add picture to gallery
				FUtils.galleryAddPic(imageUri, this);
				loadUserProfileImage(imageUri);
				loadUserProfileImage(imageUri);
                uploadUserProfileImage(imageUri);
	        }
			
			break;
		}
		case 6: {
			// Esegui una query per oggetto MediaStore per determinare il percorso
			// del file della selezione della foto caricata dalla galleria.
			// select: resultCode == Activity.RESULT_CANCELED = 0
			// select: resultCode == Activity.RESULT_OK = -1
			if (resultCode == RESULT_OK) {
				Log.d("UserInfoActivity", "Selezione immagine dalla galleria andata a buon fine.");
		        // URI dell'immagine della galleria.
				Uri selectedImage = data.getData();

				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String uri = cursor.getString(columnIndex);
				imageUri = Uri.fromFile(new File(uri));
				cursor.close();
				
				loadUserProfileImage(imageUri);
                uploadUserProfileImage(imageUri);

			}
			
			break;
		}
		}

		// super runs after the cases, for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}




	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Home acts as system back; any other item goes to super, whose return value is passed on.
		boolean retValue=true;
	    switch (menuItem.getItemId()) {

	    case android.R.id.home:
        	onBackPressed(); // Back
        	break;
	    default:
	    	retValue=super.onOptionsItemSelected(menuItem);
	    	break;
	    }
	    
	    return retValue;
	}


	



}
