/*
 * Looks up users by username through its own UserDAO; unlike the other loaders it sets no
 * delegate, so callers attach one through getUserDAO.
 */
package it.ixvatro.ciaotrip.android.model;

import android.content.Context;
import android.util.Log;

public final class UsersSearchByUsernameLoader extends UserServiceLoader {
		
	private UserDAO userDAO;
	private String username;

	/**
	 * Runs the search asynchronously; the result goes to the delegate of the UserDAO.
	 */
	@Override
	public final void loadUsers() {
		Log.d("UsersSearchByUsernameLoader", "loadUsers: start");
		this.userDAO.searchByUsername(username);
		Log.d("UsersSearchByUsernameLoader", "loadUsers: end");
	}

	/**
	 * Callers must call getUserDAO().setDelegate(...) before the search finishes, because the
	 * task's completion calls the delegate directly.
	 */
	public UsersSearchByUsernameLoader(Context context) {
		super();
		this.userDAO = new UserDAO(context);
	}

	@Override
	public final void cancelOperation() {
		this.userDAO.cancelOperation();
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final UserDAO getUserDAO() {
		return userDAO;
	}
}
