/*
 * Runs a text search over shops and users, shown as two action-bar tabs backed by a ViewPager
 * whose pages come from the inner adapter. A query submitted through the search widget arrives as
 * an ACTION_SEARCH intent in onNewIntent, is kept in the query field and is run only on the
 * selected tab. When the user later selects the other tab, onTabSelected compares the kept query
 * with the one that tab's fragment last ran and searches again if they differ. Swipes and tab
 * clicks are mirrored both ways, so tab index and page index stay equal.
 */
package it.ixvatro.ciaotrip.android.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.fragments.ShopsListFragment;
import it.ixvatro.ciaotrip.android.fragments.UsersListFragment;
import it.ixvatro.ciaotrip.android.model.ShopsSearchByTextLoader;
import it.ixvatro.ciaotrip.android.model.UsersSearchByTextLoader;
import it.jalmenia.atlab.androidappmobile.gal.R;

public class SearchActivity extends ActionBarActivity implements
		ActionBar.TabListener {
	private static final String TAG = "SearchActivity";

	/**
	 * Created before the tabs are added, because the tab loop reads its page count and titles.
	 */
	CollectionPagerAdapter mCollectionPagerAdapter;
	ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BugSenseHandler.initAndStartSession(this,
				"YOUR_BUGSENSE_API_KEY");
		setContentView(R.layout.search_activity);

		// ViewPager and its adapters use support library
		// fragments, so use getSupportFragmentManager.
		mCollectionPagerAdapter = new CollectionPagerAdapter(
				getSupportFragmentManager());

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mCollectionPagerAdapter);
		// Swiping moves the tab, and onTabSelected moves the pager, so tab position always equals
		// page position, which the searches use to pick a fragment.
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// When swiping between pages, select the
						// corresponding tab.
						actionBar.setSelectedNavigationItem(position);
					}
				});
		// For each of the sections in the app, add a tab to the action bar.
		for (int i = 0; i < mCollectionPagerAdapter.getCount(); i++) {
			// Create a tab with text corresponding to the page title defined by
			// the adapter.
			// Also specify this Activity object, which implements the
			// TabListener
			// interface, as the callback (listener) for when this tab is
			// selected.
			actionBar.addTab(actionBar
					.newTab()
					.setText(mCollectionPagerAdapter.getPageTitle(i))
					.setTabListener(this));

		}

	}

	/**
	 * Page 0 is shops and page 1 is users; the tab positions, fragment tags and search switches
	 * all use this same numbering.
	 */
	public final class CollectionPagerAdapter extends FragmentPagerAdapter {
		final int NUM_ITEMS = 2;

		public CollectionPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment = null;

			switch (i) {
			case 0:
				fragment = new ShopsListFragment();

				break;
			case 1:
				fragment = new UsersListFragment();
				break;
			// Not reached, because getCount limits positions to 0 and 1.
			default:
				break;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return NUM_ITEMS;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String text = null;
			switch (position) {
			case 0:
				text = getString(R.string.lbl_search_activity_shop_tab);
				break;
			case 1:
				text = getString(R.string.lbl_search_activity_users_tab);
				break;

			default:
				break;
			}

			return text;
		}
	}

	/**
	 * Last submitted search text, null until the first search; while it is null, changing tabs
	 * starts no search.
	 */
	private String query = null;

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
	protected void onNewIntent(Intent intent) {
		// Replacing the intent makes getIntent return the latest search instead of the intent that
		// started the activity.
		setIntent(intent);
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			query = intent.getStringExtra(SearchManager.QUERY);

			String tab_label = getSupportActionBar().getSelectedTab().getText()
					.toString();

			int tab_pos = getSupportActionBar().getSelectedTab().getPosition();

			Log.d(TAG, "==>> Tab: " + tab_label + " -- Query string = " + query);

			// Only the visible tab runs the query now; the other tab runs it when it is selected.
			switch (tab_pos) {
			case 0:
				doSearchShops(query);
				break;
			case 1:
				doSearchUsers(query);
				break;

			default:
				break;
			}

		}
	}

	/**
	 * Finds the shops page by the tag FragmentPagerAdapter gives its fragments (android:switcher:,
	 * the pager id, then the position), so the page must already have been created.
	 */
	private void doSearchShops(String query) {
		ShopsListFragment shopsListFragment = (ShopsListFragment) getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + 0);
		// Stored first, so a later onTabSelected sees this query as already run on shops.
		shopsListFragment.setQuery_shops(query);

		Log.d(TAG, "==>> initShopsByTextLoader");

		ShopsSearchByTextLoader shopsSearchByTextLoader = new ShopsSearchByTextLoader(
				getBaseContext(), shopsListFragment);
		shopsSearchByTextLoader.setSearchText(query);
		// A new search always starts again from the first page.
		shopsSearchByTextLoader.setStartPage(0);
		shopsSearchByTextLoader.setPageSize(getResources().getInteger(
				R.integer.shopList_page_size));
		shopsSearchByTextLoader.setCurrentLocation(FUtils
				.getCurrentLocation(this));
		shopsSearchByTextLoader.setUserAsking(FUtils.getUserLogged(this));

		// The fragment gets the new loader before onPreNewSearch, and loadShops is then called
		// through getShopLoader, so the load runs on the loader the fragment now holds.
		shopsListFragment.setShopLoader(shopsSearchByTextLoader);

		shopsListFragment.onPreNewSearch();
		shopsListFragment.getShopLoader().loadShops();

	}

	private void doSearchUsers(String query) {
		UsersListFragment usersListFragment = (UsersListFragment) getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + 1);
		usersListFragment.setQuery_users(query);

		Log.d(TAG, "==>> initUsersByTextLoader");

		UsersSearchByTextLoader usersearchbytext = new UsersSearchByTextLoader(
				getBaseContext(), usersListFragment);
		usersearchbytext.setSearchText(query);
		usersearchbytext.setStartPage(0);
		usersearchbytext.setPageSize(getResources().getInteger(
				R.integer.userList_page_size));
		usersearchbytext.setCurrentLocation(FUtils.getCurrentLocation(this));
		usersListFragment.setLoader(usersearchbytext);

		usersListFragment.onPreNewSearch();
		usersListFragment.loader.loadUsers();

	}

	@Override
	public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1) {
		// Keeps the pager on the tab's page when the tab is clicked rather than swiped.
		mViewPager.setCurrentItem(tab.getPosition());
		int tab_pos = tab.getPosition();

		switch (tab_pos) {
		case 0:
			// rilancia la ricerca se la query e' cambiata
			ShopsListFragment shopsListFragment = (ShopsListFragment) getSupportFragmentManager()
					.findFragmentByTag(
							"android:switcher:" + R.id.pager + ":" + tab_pos);
			// Example: after searching "pizza" on the users tab, the shops fragment still holds an
			// older or null query, so selecting shops runs "pizza" there; selecting shops again
			// with no new search finds equal queries and does nothing.
			if (query != null && !query.equals(shopsListFragment
					.getQuery_shops())) {
				doSearchShops(query);
			}
			break;
		case 1:
			UsersListFragment usersListFragment = (UsersListFragment) getSupportFragmentManager()
					.findFragmentByTag(
							"android:switcher:" + R.id.pager + ":" + tab_pos);
			// If no fragment is found under the tag, nothing is searched.
			if (usersListFragment != null) {
				if (query != null && !query.equals(usersListFragment
						.getQuery_users())) {
					doSearchUsers(query);
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.search_activity_menu, menu);

		MenuItem menuItem = menu.findItem(R.id.actionbar_search);
		// The search widget is the action view of this menu item.
		SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(menuItem);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		if (searchView != null) {
			// Linking it to this activity's searchable info makes a submitted query come back here
			// as an ACTION_SEARCH intent, which onNewIntent handles.
			searchView.setSearchableInfo(searchManager
					.getSearchableInfo(getComponentName()));
			// The widget opens expanded and ready for typing instead of as an icon.
			searchView.setIconifiedByDefault(false);
			searchView.setFocusable(true);
			searchView.setIconified(false);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			result = true;
			onBackPressed();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
