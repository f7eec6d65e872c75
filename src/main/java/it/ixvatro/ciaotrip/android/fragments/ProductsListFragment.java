/*
 * Shows a paged list of products, with the source chosen at creation from the launching intent.
 * The source is either a ready search result list, a category search, or by default the products
 * near the current location for the logged user. Every load goes through a ProductServiceLoader
 * whose DAO calls back productsLoaded. That method builds the adapter on the first page and
 * appends later pages. It also switches the footer between loading, empty and completed. Inside
 * MainActivity it also feeds the activity's product list, routes and map. Reaching the bottom
 * advances the loader's start page and loads again, while swipe-to-refresh restarts from page 0.
 * onStop cancels the pending load, and onStart asks again for a page that was cut off.
 */
package it.ixvatro.ciaotrip.android.fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import it.ixvatro.android.listview.util.ListViewFooter;
import it.ixvatro.android.utils.AtLabApplication;
import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.activities.MainActivity;
import it.ixvatro.ciaotrip.android.activities.ProductDetailsActivity_;
import it.ixvatro.ciaotrip.android.adapters.ProductsListAdapter;
import it.ixvatro.ciaotrip.android.model.Category;
import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.ProductLoaderDelegate;
import it.ixvatro.ciaotrip.android.model.ProductServiceLoader;
import it.ixvatro.ciaotrip.android.model.ProductsNearLoader;
import it.ixvatro.ciaotrip.android.model.ProductsSearchByCategoryLoader;
import it.ixvatro.ciaotrip.android.model.ProductsSearchLoader;
import it.ixvatro.ciaotrip.android.model.User;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.commons.BaseDrawerActivity;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.qualano.gsalab.parcelables.Route;

import java.util.ArrayList;
import java.util.List;

public final class ProductsListFragment extends ListFragment 
    								    implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ProductLoaderDelegate {
	
	/**
	 * Holds the paging state (start page and page size) that onScroll, productsLoaded, onStart and
	 * refreshList all read or change. It is assigned in onCreate, and in refreshList only when
	 * still null.
	 */
	public ProductServiceLoader productsLoader = null;
	private SwipeRefreshLayout swipeToRefresh;

	/* PRIVATE ATTRIBUTES */
	/* fragment views and components */
	private ProductsListAdapter adapter          = null;
	private ListViewFooter myListFooter;
    private Menu optionsMenu;

	/* position of the product opened in the details screen */
	private int indexPoiDetailed = -1;
	/* set by onStop, so that onStart knows a loading page may have been cancelled */
	private boolean stopped = false;


	@Override
    public final void onCreate(Bundle savedInstanceState) {
        /* retrieve invocation parameters */
        if (getActivity().getIntent().hasExtra("SEARCH_POI_RESULT")){
        	// Search results arrive whole through the intent. refreshList still sets page 0, the
        	// page size and the location on this loader before its first load.
        	List<Product> products = (List<Product>) getActivity().getIntent().getSerializableExtra("SEARCH_POI_RESULT_LIST");      	
            
            productsLoader = new ProductsSearchLoader(getActivity(), products);
            productsLoader.getProductDAO().setDelegate(this);
        /* invoked from an action bar navigation action */
        } else if (getActivity().getIntent().hasExtra("SEARCH_BY_CATEGORY")){        
            productsLoader = new ProductsSearchByCategoryLoader(getActivity());
            /* get category identifier received from the intent */
            String categoryId = getActivity().getIntent().getStringExtra("CATEGORY_ID");
            ((ProductsSearchByCategoryLoader) productsLoader).setCategoryId(categoryId);
            // The category loader receives its location here and again in every refreshList.
            productsLoader.setCurrentLocation(FUtils.getCurrentLocation(getActivity()));
            productsLoader.getProductDAO().setDelegate(this);
            // If there is a Category ID then highlight an entry in the sliding menu
            if(getActivity() instanceof BaseDrawerActivity){
            	((BaseDrawerActivity) getActivity()).highlightSectionByCategoryId(categoryId);
            }
        } else{
            // If there is no Category ID then highlight an entry in the sliding menu
            if(getActivity() instanceof BaseDrawerActivity){
            	((BaseDrawerActivity) getActivity()).highlightSectionByCategoryId("all");
            }
            // With no search extra, the list falls back to products near the user.
            productsLoader = getDefaultLoader();
        }

        super.onCreate(savedInstanceState);
    }

	private ProductServiceLoader getDefaultLoader() {
		Location currLocation = FUtils.getCurrentLocation(getActivity());
		User userAsking = FUtils.getUserLogged(getActivity());
		ProductsNearLoader defaultLoader = new ProductsNearLoader(getActivity());
        // These values are also reset by refreshList before every first-page load.
        defaultLoader.setStartPage(0);
        defaultLoader.setPageSize(getResources().getInteger(R.integer.productList_page_size));
        defaultLoader.setCurrentLocation(currLocation);
        defaultLoader.setUserAsking(userAsking);
        defaultLoader.getProductDAO().setDelegate(this);
        
		return defaultLoader;
	}

	@Override
    public final void onResume() {
    	super.onResume();
    	// A value of 0 or more means a details screen was opened from the list. The product it
    	// left in the application object replaces the list item at that position, so edits show
    	// without a reload. Resetting to -1 makes later resumes skip this.
    	if (indexPoiDetailed >= 0){
            Product product = ((AtLabApplication) getActivity().getApplicationContext()).getDetailedProduct();
    		if (this.getListAdapter() != null){    			    				
    			((ProductsListAdapter) getListAdapter()).getProducts().set(indexPoiDetailed, product );
    			((ProductsListAdapter) getListAdapter()).notifyDataSetChanged();
    		}
    		indexPoiDetailed = -1;
    	}
    }

    /** Inflating the fragment's view */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		/* Enables the fragment to populate the options menu */
		this.setHasOptionsMenu(true);

		// Use the products_list_fragment.xml layout for this fragment
		View rootView = inflater.inflate(
              R.layout.products_list_fragment, container, false); 
		
		// get swipeToRefresh reference
		swipeToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeToRefresh);
		swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
	        public final void onRefresh() {
				refreshList();
			}
		});
		swipeToRefresh.setColorScheme(R.color.blue,
                R.color.bg_servizio,
                R.color.bg_attrattore,
                R.color.bg_itinerario);
		
		// set refreshing only when starting
		swipeToRefresh.setRefreshing(true);
		return rootView;
	}

	/**
	 * Create the fragment's intermediate view
	 */
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		Log.d("ProductsListFragment", "==>> onActivityCreated");

		// configure the list view footer
		if (myListFooter == null) {
			// The footer is built only once. Removing it before adding it keeps a single footer
			// when the view is created again for the same fragment.
			myListFooter = new ListViewFooter(getActivity().getBaseContext());
		}
		myListFooter.setEmptyListTextView(R.string.lbl_empty_list);			
        getListView().removeFooterView(myListFooter);
        getListView().addFooterView(myListFooter);
        
		// set the current adapter on the list
		setListAdapter(adapter);
		Log.d("ProductsListFragment", "initListViewFooter completed");

		// initialize the on item click listener
		getListView().setOnItemClickListener(this);
		
		// initialize the on scroll listener
		getListView().setOnScrollListener(this);

		// refreshList clears the adapter and loads page 0, which shows the footer's loading view.
		this.refreshList();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final void productsLoaded(List<Product> products, String error_message) {
		Log.d("ProductsListFragment", "productsLoaded");
		
		// A null result counts as zero products.
		int num_products = 0;
		
        if ((products != null)){
            num_products = products.size();
        }
        
		// stop refreshing
		swipeToRefresh.setRefreshing(false);
        
		this.setRefreshActionButtonState(false);
		this.myListFooter.showLoadingView(false);
        
		// if no items are actually displayed
		if ((this.getListAdapter() == null ? 0 : this.getListAdapter().getCount()) == 0) {
			// if no items are found by the server
			if (num_products == 0) {
				this.myListFooter.showEmptyView(true);
			} else {
				this.myListFooter.showEmptyView(false);
				// fewer items than a full page: nothing more to load
				if (num_products < this.productsLoader.getPageSize()) {
					this.myListFooter.showLoadingCompletedView(true);
				}
			}
		} 
		// if there is some items that can be added to the existing list 
		else {
			// no more items to load (a failed page is retried, so more may come)
			if (error_message == null && num_products < this.productsLoader.getPageSize()) {
				this.myListFooter.showLoadingCompletedView(true);
			}
		}		
		if (error_message != null){
			// Stepping the start page back undoes the increment made in onScroll, so the next
			// scroll to the bottom asks for the same page again.
			productsLoader.setStartPage(productsLoader.getStartPage()-1);
			Log.d("ProductsListFragment", error_message);
			FUtils.printMessage(getActivity(),error_message);
		}

		else {
			if (getActivity() instanceof MainActivity){
				MainActivity mainAct = ((MainActivity) getActivity());
				List<Product> poisActive =  mainAct.getPois();
                // collect the loaded products for the position checks
				if(poisActive != null){
					// a reloaded first page replaces the products collected before
					if (productsLoader.getStartPage() == 0){
						poisActive.clear();
					}
					poisActive.addAll(products);
				}else{
					Log.d("ProductsListFragment", "loadProductsToList");
					// The first batch becomes the activity's own list. Position checking starts
					// only here, when the activity had no list yet.
					mainAct.setPois(products);
					// start the position check
					mainAct.startCheckPosition();
				}
				// retrieve "itinerari" category and filter "itinerari" poi list (of all the pages loaded)
				Category category = BaseActivity.findCategoryByName(getActivity(), "itinerari");
				List<Route> itinerariLst = new ArrayList<Route>();
				// Routes are rebuilt from scratch out of every product collected so far. Only
				// products in the itinerari category with at least one related product are kept,
				// and each becomes a Route with its title, description and related products.
				for (Product product : mainAct.getPois()){
					if ((product.getCategory().equals(category.getId())) && (product.getRelatedProducts() != null) && (product.getRelatedProducts().size() > 0)){
						
						Route itinerario = new Route();
						itinerario.setTitle(product.getTitle());
						itinerario.setPoiList(product.getRelatedProducts());
						itinerario.setDescription(product.getDescription());
						itinerariLst.add(itinerario);
					}
				}
				mainAct.setRoutes(itinerariLst);
				mainAct.reloadMapFragment();
			}

			// A null list adapter means refreshList just reset it. The page then becomes a new
			// adapter with this fragment as its delegate; otherwise the page is appended.
			if (this.getListAdapter() == null) {
				Log.d("ProductsListFragment", "Inizializzazione adapter");
				adapter = new ProductsListAdapter(getActivity(), products);
				adapter.setDelegate(this);
				this.setListAdapter(adapter);

			} else {
				Log.d("ProductsListFragment", "Aggiungo i risultati all'adapter, in coda a quelli già presenti");
				((ProductsListAdapter) getListAdapter()).addProduct(products);
			}
		}
	}

	@Override
	public final void onStop() {
		Log.d("ProductsListFragment", "onStop - START");
		// cancel pending operations
        if (productsLoader != null){
        	// Cancelling leaves the footer's loading view visible, because productsLoaded never
        	// runs to hide it.
        	productsLoader.cancelOperation();
        }
        stopped = true;

		super.onStop();

		Log.d("ProductsListFragment", "onStop - END");
	}

	@Override
	public final void onStart() {
		super.onStart();
		// A page that onStop cancelled while it was loading is asked again on return.
		if (stopped && productsLoader != null && myListFooter.findViewById(R.id.loading_view).getVisibility() == View.VISIBLE) {
			productsLoader.loadProducts();
		}
		stopped = false;
	}

	/**
	 * Disables the refresh menu item, then hides the empty and completed views so that only the
	 * loading view shows.
	 */
	private void onPreLoadProducts() {
		// set loading
		this.setRefreshActionButtonState(true);

		// hide other footer views and shows the footer loading view
		this.myListFooter.showEmptyView(false);
		this.myListFooter.showLoadingCompletedView(false);
		this.myListFooter.showLoadingView(true);
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This fires when the last item is visible. It can fire many times in a row, so the size
		// check below is what prevents duplicate requests.
		if ((firstVisibleItem + visibleItemCount == totalItemCount) 
				&& (productsLoader != null)) {
			// number of items currently in the list
			int itemsLoaded = totalItemCount;
			// This holds while the list is shorter than the pages requested so far. For example,
			// with a size of 20 on page 0, fewer than 20 items means the last page was short.
			// After moving to page 1, 40 items are needed, so no further request goes out until
			// that page arrives.
			if (itemsLoaded < (productsLoader.getStartPage()+1) * productsLoader.getPageSize()) {
				Log.d("ProductsListFragment", "==>> onScroll: end of list reached  -  No more data");
			} else {
				Log.d("ProductsListFragment", "==>> onScroll: end of list reached  -  Loading more data");

				this.onPreLoadProducts();
				// next position
				productsLoader.setStartPage(productsLoader.getStartPage()+1);
				productsLoader.loadProducts();
			}
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView arg0, int arg1) {}

	@Override
	public final void onItemClick(AdapterView<?> pl, View item, int position,
			long id) {

		Log.d("ProductsListFragment", "Click on item: " + position);
		
		// disable click events on footer (loading) component
		if (!(item instanceof ListViewFooter)) {
			// onResume uses this index to put the edited product back in place.
			indexPoiDetailed = position;
            Product product = adapter.getItem(position);
			/* JUST redirect to details activity */
            Intent detailsActivity = new Intent(getActivity(), ProductDetailsActivity_.class);
            detailsActivity.putExtra("Product", product);            
            startActivity(detailsActivity);
		}
	}

	public final void refreshList() {
		FragmentActivity activity = getActivity();
		if (activity != null){
			Log.d("ProductsListFragment", "==>> refreshList");
			
			/* reset in order to initialize the listview footer correctly */
			setListAdapter(null);
			
			Location currLocation = FUtils.getCurrentLocation(activity);
			
			if (productsLoader == null){
				productsLoader = getDefaultLoader();
			}
			
			// Paging always restarts at page 0 with the configured size and the latest location.
			productsLoader.setStartPage(0);
	        productsLoader.setPageSize(getResources().getInteger(R.integer.productList_page_size));
	        productsLoader.setCurrentLocation(currLocation);
			
	        if (productsLoader != null){
	
				onPreLoadProducts();
	
				productsLoader.loadProducts();
	        }
		}
	}

    /**
     * Set the refresh action button as in progress or normal
     * 
     * @param state
     */
    private void setRefreshActionButtonState(Boolean state) {
        // Does nothing while no options menu is held or the menu lacks the refresh item.
        if (this.optionsMenu != null) {
            final MenuItem refreshItem = this.optionsMenu.findItem(R.id.actionbar_refresh);
            if (refreshItem != null) {
                // true disables the item and shows the animation layout in its place, and false
                // enables it and restores the normal icon.
                if (state) {
                	refreshItem.setEnabled(false);
                    refreshItem.setActionView(R.layout.action_refresh_animation);
                } else {
                	refreshItem.setEnabled(true);
                    refreshItem.setActionView(null);
                }
            }
        }
    }
}
