/*
 * Shows users one page at a time in a list whose footer row displays loading, empty and
 * end-of-list states. Scrolling to the bottom advances the loader's start page and asks for the
 * next page. usersLoaded then updates the footer and either creates the adapter or appends to it,
 * stepping the page back on error. A tap opens UserInfoActivity for that user. onStop cancels the
 * loader, and onStart asks again for a page that was still loading.
 */
package it.ixvatro.ciaotrip.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import it.ixvatro.android.listview.util.ListViewFooter;
import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.activities.UserInfoActivity;
import it.ixvatro.ciaotrip.android.adapters.UsersListAdapter;
import it.ixvatro.ciaotrip.android.model.User;
import it.ixvatro.ciaotrip.android.model.UserLoaderDelegate;
import it.ixvatro.ciaotrip.android.model.UserServiceLoader;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.List;

public final class UsersListFragment extends ListFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, UserLoaderDelegate {

	protected static final String TAG = "UsersListFragment";

	private ListViewFooter myListFooter;
	
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private String query_users = null;
	/**
	 * Must be set through setLoader before scrolling can load anything; its start page and page
	 * size drive paging.
	 */
	public UserServiceLoader loader = null;

	/**
	 * Kept so that onViewCreated can reattach the same rows when the view is recreated.
	 */
	private UsersListAdapter adapter = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.users_list_fragment, container, false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d(TAG, "==>> onViewCreated");
		super.onViewCreated(view, savedInstanceState);

		if (myListFooter == null) myListFooter = new ListViewFooter(getActivity().getBaseContext());
		myListFooter.setEmptyListTextView(R.string.lbl_empty_list);

		// Removing first keeps the reused footer from being added twice; it is added before the
		// adapter, as older ListView versions require.
		getListView().removeFooterView(myListFooter);
		getListView().addFooterView(myListFooter);
	
		setListAdapter(adapter);
		
		Log.d(TAG, "initListViewFooter completed");

		getListView().setOnItemClickListener(this);
		getListView().setOnScrollListener(this);		
	}

	@Override
	public void usersLoaded(List<User> users, String error_message) {
		Log.d(TAG, "usersLoaded - Start");

		int num_users = (users == null)? 0 : users.size();
		
		myListFooter.showLoadingView(false);

		// A count of zero means a first page, including after onPreNewSearch cleared the adapter.
		int adapterCount = (getListAdapter() == null)? 0 : getListAdapter().getCount();

		if (adapterCount == 0) {
			if (num_users == 0) {
				myListFooter.showEmptyView(true);
			}
			else {
				myListFooter.showEmptyView(false);
				// A page shorter than the page size is the last one: with a page size of 10, 7
				// users mark the list as complete.
				if (num_users < loader.getPageSize()) {
					myListFooter.showLoadingCompletedView(true);
				}
			}
		}
		else {
			// This check does not look at error_message, so a failed page with fewer rows also
			// shows the completed view.
			if (num_users < loader.getPageSize()) {
				myListFooter.showLoadingCompletedView(true);
			}				
		}

		if(error_message != null) {
			// Undoes the increment that onScroll made, so the next scroll to the bottom asks for
			// the same page again.
			loader.setStartPage(loader.getStartPage() - 1);
			Log.d(TAG,error_message);

			FUtils.printMessage(getActivity(),error_message);
		}
		else {
			if(getListAdapter() == null) {
				adapter = new UsersListAdapter(getActivity().getBaseContext(), users);
				setListAdapter(adapter);
			}
			else {
				((UsersListAdapter) getListAdapter()).addUsers(users);
			}
		}
		
		Log.d(TAG, "usersLoaded - End");
	}

	@Override
	public void onStop() {
		Log.d(TAG, "onStop - START");
	
		if (loader != null) loader.cancelOperation();
		
		super.onStop();
		
		Log.d(TAG, "onStop - END");
	}  

	@Override
	public void onStart() {
		super.onStart();
		// A page of users that onStop cancelled while it was loading is asked again on return.
		if (loader != null && myListFooter.findViewById(R.id.loading_view).getVisibility() == View.VISIBLE) loader.loadUsers();
	}

	public void onPreNewSearch() {
		onPreLoadUsers();
		// With no adapter, the next usersLoaded builds a fresh one from its page.
		this.setListAdapter(null);
	}

	private void onPreLoadUsers() {
		myListFooter.showEmptyView(false);
		myListFooter.showLoadingCompletedView(false);
		myListFooter.showLoadingView(true);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if((firstVisibleItem + visibleItemCount) == totalItemCount && loader != null) {			
			// With a page size of 20 and start page 1, fewer than 40 rows means a page came back
			// short, so no further page is asked.
			if (totalItemCount < (loader.getStartPage() + 1) * loader.getPageSize()) {
				// No more data
				Log.d(TAG, "==>> onScroll: end of list reached  -  No more data");
				return;
			}				
			else  {
				// Load more data
				Log.d(TAG, "==>> onScroll: end of list reached  -  Loading more data");

				onPreLoadUsers();
				// The page is advanced before the request, and usersLoaded steps it back on error.
				loader.setStartPage(loader.getStartPage() + 1);
				loader.loadUsers();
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
		// user.
		if (!(view instanceof ListViewFooter)) {				
			String username = ((User)getListAdapter().getItem(position)).getUsername();

			Log.d(TAG, "Click on user: " + username);
			
			// Launch UserInfoActivity:
			Intent intentUserInfo = new Intent(getActivity(), UserInfoActivity.class);
			// Only the username is passed to UserInfoActivity, under the "username" extra.
			intentUserInfo.putExtra("username", username);
			startActivity(intentUserInfo);
		}
	}

	public void setLoader(UserServiceLoader loader) {
		this.loader = loader;
	}

	public String getQuery_users() {
		return query_users;
	}

	public void setQuery_users(String query_users) {
		this.query_users = query_users;
	}	
}
