/*
 * Runs a free-text user search by handing the text, plus paging and location from the inherited
 * UserServiceLoader getters, to its own UserDAO, with the delegate fixed at construction.
 */
package it.ixvatro.ciaotrip.android.model;

import android.content.Context;
import android.util.Log;

public final class UsersSearchByTextLoader extends UserServiceLoader {
		
	private UserDAO userDAO;
	private String searchText;

	@Override
	public final void loadUsers() {
		Log.d("UsersSearchByTextLoader", "loadUsers: start");
		// A null current location is caught inside the task and reported as an empty list with an
		// error message.
		this.userDAO.searchByText(searchText, getStartPage(), getPageSize(), getCurrentLocation());
		Log.d("UsersSearchByTextLoader", "loadUsers: end");
	}

	public UsersSearchByTextLoader(Context context, UserLoaderDelegate delegate) {
		super();
		this.userDAO = new UserDAO(context);
		this.userDAO.setDelegate(delegate);
	}

	@Override
	public final void cancelOperation() {
		this.userDAO.cancelOperation();
	}

	public final void setSearchText(String searchText) {
		this.searchText = searchText;
	}
	
	
}
