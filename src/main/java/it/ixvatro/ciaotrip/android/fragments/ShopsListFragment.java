/*
 * Shows shops one page at a time in a list whose footer row displays loading, empty and
 * end-of-list states. Scrolling to the bottom advances the shopLoader's start page and asks for
 * the next page. shopsLoaded then updates the footer and either creates the adapter or appends to
 * it, stepping the page back on error. A tap runs a one-item product search for that shop, and
 * productsLoaded opens the product's details. onStop cancels both loaders, and onStart asks again
 * for whatever was still pending.
 */
package it.ixvatro.ciaotrip.android.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import it.ixvatro.android.listview.util.ListViewFooter;
import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.activities.ProductDetailsActivity_;
import it.ixvatro.ciaotrip.android.adapters.ShopsListAdapter;
import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.ProductLoaderDelegate;
import it.ixvatro.ciaotrip.android.model.ProductServiceLoader;
import it.ixvatro.ciaotrip.android.model.ProductsSearchByShopLoader;
import it.ixvatro.ciaotrip.android.model.Shop;
import it.ixvatro.ciaotrip.android.model.ShopLoaderDelegate;
import it.ixvatro.ciaotrip.android.model.ShopServiceLoader;
import it.jalmenia.atlab.androidappmobile.commons.AndroidHelper;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ShopsListFragment extends ListFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ProductLoaderDelegate, ShopLoaderDelegate {

	protected static final String TAG = "ShopsListFragment";

	private ListViewFooter myListFooter;
	
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private String query_shops = null;
	/**
	 * Must be set through setShopLoader before scrolling can load anything; its start page and
	 * page size drive all paging decisions.
	 */
	public ShopServiceLoader shopLoader = null;
	/**
	 * Non-null only while a tapped shop's product request has no answer yet.
	 */
	public ProductServiceLoader productLoader = null;

	/**
	 * Kept in a field so that onViewCreated can reattach the same rows when the view is recreated.
	 */
	private ShopsListAdapter adapter = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.shops_list_fragment, container, false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d(TAG, "==>> onViewCreated");
		super.onViewCreated(view, savedInstanceState);

		// Created once per fragment instance and reused across view recreations.
		if (myListFooter == null) myListFooter = new ListViewFooter(getActivity().getBaseContext());
		myListFooter.setEmptyListTextView(R.string.lbl_empty_list);

		// Removing first keeps the footer from being added twice to the same list.
		getListView().removeFooterView(myListFooter);
		getListView().addFooterView(myListFooter);
	
		// The footer is added before the adapter is set, the order older ListView versions
		// require. On first show this is null, and it stays so until the first page arrives.
		setListAdapter(adapter);
		
		Log.d(TAG, "initListViewFooter completed");

		getListView().setOnItemClickListener(this);
		getListView().setOnScrollListener(this);		
	}

	@Override
	public void shopsLoaded(List<Shop> shops, String error_message) {
		Log.d(TAG, "shopsLoaded - Start");

		int num_shops = (shops == null)? 0 : shops.size();
		
		myListFooter.showLoadingView(false);

		// A count of zero means this is the first page of a search, including after onPreNewSearch
		// cleared the adapter.
		int adapterCount = (getListAdapter() == null)? 0 : getListAdapter().getCount();

		if (adapterCount == 0) {
			if (num_shops == 0) {
				myListFooter.showEmptyView(true);
			}
			else {
				myListFooter.showEmptyView(false);
				// A page shorter than the page size is the last one: with a page size of 10, 7
				// shops mark the list as complete.
				if (num_shops < shopLoader.getPageSize()) {
					myListFooter.showLoadingCompletedView(true);
				}
			}
		}
		else {
			// A failed page is retried on the next scroll, so it does not end the list.
			if (error_message == null && num_shops < shopLoader.getPageSize()) {
				myListFooter.showLoadingCompletedView(true);
			}				
		}

		if(error_message != null) {
			// Undoes the increment that onScroll made, so the next scroll to the bottom asks for
			// the same page again.
			shopLoader.setStartPage(shopLoader.getStartPage() - 1);
			Log.d(TAG,error_message);

			FUtils.printMessage(getActivity(),error_message);
		}
		else {
			// No adapter yet means a first page, so the list is built from it; later pages are
			// appended to the existing adapter.
			if(getListAdapter() == null) {
				adapter = new ShopsListAdapter(getActivity().getBaseContext(), shops);
				setListAdapter(adapter);
			}
			else {
				((ShopsListAdapter) getListAdapter()).addShops(shops);
			}
		}
		
		Log.d(TAG, "shopsLoaded - End");
	}

	@Override
	public void onStop() {
		Log.d(TAG, "onStop - START");
	
		if (shopLoader != null) shopLoader.cancelOperation();
		if (productLoader != null) productLoader.cancelOperation();
		
		super.onStop();
		
		Log.d(TAG, "onStop - END");
	}  

	@Override
	public void onStart() {
		super.onStart();
		// A tapped shop's product request that onStop cancelled before its answer is asked again,
		// and so is a page of shops that was loading.
		if (productLoader != null) productLoader.loadProducts();
		// The loading view is visible only between onPreLoadPois and shopsLoaded, so a page that
		// already got its answer is not asked for again.
		if (shopLoader != null && myListFooter.findViewById(R.id.loading_view).getVisibility() == View.VISIBLE) shopLoader.loadShops();
	}

	public void onPreNewSearch() {
		onPreLoadPois();
		// With no adapter, the next shopsLoaded treats its result as a first page and builds a
		// fresh adapter.
		this.setListAdapter(null);
	}

	private void onPreLoadPois() {
		myListFooter.showEmptyView(false);
		myListFooter.showLoadingCompletedView(false);
		myListFooter.showLoadingView(true);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if((firstVisibleItem + visibleItemCount) == totalItemCount && shopLoader != null) {			
			// The rows shown must fill every page requested so far. With a page size of 20 and
			// start page 1, fewer than 40 rows means a page came back short, so nothing more is
			// asked.
			if (totalItemCount < (shopLoader.getStartPage() + 1) * shopLoader.getPageSize()) {
				// No more data
				Log.d(TAG, "==>> onScroll: end of list reached  -  No more data");
				return;
			}				
			else  {
				// Load more data
				Log.d(TAG, "==>> onScroll: end of list reached  -  Loading more data");

				onPreLoadPois();
				// The page is advanced before the request, and shopsLoaded steps it back if the
				// request fails.
				shopLoader.setStartPage(shopLoader.getStartPage() + 1);
				shopLoader.loadShops();
				return;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// nothing to do
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer row also receives clicks; skipping it keeps position from being read as a
		// shop.
		if (!(view instanceof ListViewFooter)) {				
			Shop shop = adapter.getItem(position);
			// Load the first product of the shop to open its details
			ProductsSearchByShopLoader loader = new ProductsSearchByShopLoader(getActivity());
			// Kept so that onStop cancels it, and onStart asks again if it had no answer yet.
			productLoader = loader;
			loader.setShopId(shop.getId());
			loader.setStartPage(0);
			// Start page 0 with page size 1 asks only for the shop's first product.
			loader.setPageSize(1);
			loader.getProductDAO().setDelegate(this);
			loader.loadProducts();
		}
	}

	@Override
	public void productsLoaded(List<Product> products, String error_message) {
		// Answered: onStart has nothing to ask again.
		productLoader = null;
		// A null or empty answer shows a warning instead of opening details.
		if (products != null && products.size() > 0) {
			Product product = products.get(0);

			// Prepara la mappa di parametri per l'inizializzazione dell'activity
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Product", product);
			AndroidHelper.initiateActivity(getActivity(), ProductDetailsActivity_.class, params);
		}
		else {
			Toast toast = Toast.makeText(getActivity(), R.string.warn_search_activity_no_poi, Toast.LENGTH_SHORT);
			toast.show();			
		}
	}
	
	public String getQuery_shops() {
		return query_shops;
	}

	public ShopServiceLoader getShopLoader() {
		return shopLoader;
	}

	public void setShopLoader(ShopServiceLoader shopLoader) {
		this.shopLoader = shopLoader;
	}

	public void setQuery_shops(String query_shops) {
		this.query_shops = query_shops;
	}
}
