/*
 * Hosts one ProductsListFragment in the shared container layout and points it at the
 * ProductServiceLoader the application holds under the id in the LoaderId extra. The fragment is
 * added and its transaction run at once; only then is the loader wired to it, both as the DAO's
 * delegate and as the fragment's own loader.
 */
package it.ixvatro.ciaotrip.android.activities;

import android.os.Bundle;

import it.ixvatro.android.utils.AtLabApplication;
import it.ixvatro.ciaotrip.android.fragments.ProductsListFragment;
import it.ixvatro.ciaotrip.android.model.ProductServiceLoader;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.commons.FragmentHelper;
import it.jalmenia.atlab.androidappmobile.gal.R;

/**
 * Full list of a user's liked or created products, opened from the "loadMore" tile of
 * UserInfoActivity. The loader to show is kept in AtLabApplication under the "LoaderId" extra.
 */
public class ProductsListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ProductsListFragment fragment = new ProductsListFragment();
		// Adds the fragment under the tag ProductsListFragment, the name it can later be found by
		// in the fragment manager.
		new FragmentHelper(this).addFragment(fragment, "ProductsListFragment", false);
		// The fragment picks a loader in its onCreate; the one passed by LoaderId replaces it
		// before the list loads in onActivityCreated.
		getSupportFragmentManager().executePendingTransactions();
		ProductServiceLoader loader = ((AtLabApplication) getApplicationContext()).getLoader(getIntent().getStringExtra("LoaderId"));
		// Makes the DAO report to this fragment, so products the loader fetches reach the list it
		// shows.
		loader.getProductDAO().setDelegate(fragment);
		fragment.productsLoader = loader;
	}

}
