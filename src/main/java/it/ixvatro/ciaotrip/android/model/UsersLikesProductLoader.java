/*
 * Fetches the users who liked one product by forwarding to its own UserDAO, whose delegate is
 * fixed at construction.
 */
package it.ixvatro.ciaotrip.android.model;

import android.content.Context;
import android.util.Log;

public final class UsersLikesProductLoader extends UserServiceLoader {
		
	private UserDAO userDAO;
	private String productId;

	@Override
	public final void loadUsers() {
		Log.d("UsersLikesProductLoader", "loadUsers: start");
		// setProductId must come first: a null id makes URLEncoder throw inside the task, which
		// then reports an empty list with an error message.
		this.userDAO.searchProductLikes(productId);
		Log.d("UsersLikesProductLoader", "loadUsers: end");
	}

	public UsersLikesProductLoader(Context context, UserLoaderDelegate delegate) {
		super();
		this.userDAO = new UserDAO(context);
		this.userDAO.setDelegate(delegate);
	}

	@Override
	public final void cancelOperation() {
		this.userDAO.cancelOperation();
	}

	public final void setProductId(String productId) {
		this.productId = productId;
	}
	
	
}
