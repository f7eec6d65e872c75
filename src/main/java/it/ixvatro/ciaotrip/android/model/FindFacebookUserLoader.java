/*
 * Forwards a stored Facebook token to a UserDAO, which reports results to the delegate given at
 * construction. setTokenFb must be called before loadUsers, or the lookup receives null.
 */
package it.ixvatro.ciaotrip.android.model;

import android.content.Context;
import android.util.Log;

public final class FindFacebookUserLoader extends UserServiceLoader {
	
	private UserDAO userDAO;
	private String tokenFb;
	
	public FindFacebookUserLoader(Context context, UserLoaderDelegate delegate) {
		this.userDAO = new UserDAO(context);
		this.userDAO.setDelegate(delegate);
	}
	
	public final void loadUsers() {
		Log.d("FindFacebookUserLoader", "loadUsers: start");
		this.userDAO.findFacebookUser(tokenFb);
		Log.d("FindFacebookUserLoader", "loadUsers: end");
	}

	public final void cancelOperation() {
		this.userDAO.cancelOperation();
	}

	public final void setTokenFb(String tokenFb) {
		this.tokenFb = tokenFb;
	}

}
