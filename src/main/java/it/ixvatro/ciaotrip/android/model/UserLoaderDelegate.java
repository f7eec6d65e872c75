/*
 * Callback contract: a UserDAO task delivers users or an error message.
 */
package it.ixvatro.ciaotrip.android.model;

import java.util.List;

public interface UserLoaderDelegate {

	void usersLoaded(List<User> userList, String error_message);

}
