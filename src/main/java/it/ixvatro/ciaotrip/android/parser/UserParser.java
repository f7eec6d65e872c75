package it.ixvatro.ciaotrip.android.parser;

import it.ixvatro.ciaotrip.android.model.User;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserParser {
	
	public static List<User> parse (JSONObject jObject){
		JSONArray jUsers = new JSONArray();
		try {
			/** Retrieves all the elements in the 'items' array */
			jUsers = jObject.getJSONArray("items");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	    /** Invokes private method that creates the users' list */
		return getUsers(jUsers);	
	}
	
	/**
	 * Create the user list
	 * @param jUsers JSON array of users
	 * @return user's list
	 */
	private static List<User> getUsers(JSONArray jUsers){
		// jUsers holds the user entries. A user that fails to parse comes back as null and is
		// still added.
		int usersCount = jUsers.length();
		List<User> usersList = new LinkedList<User>();
		User user = null;
		
		for(int i=0; i<usersCount; i++){
			try {
				/** Call getUser with the JSON object i-th user */
				user = getUser((JSONObject)jUsers.get(i));
				/** Adds user object to users' list */
				usersList.add(user);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		/**Returns the whole users list */
		return usersList;
	}
	
	/**
	 * Create a single user
	 * @param jUser contains all information about the user to create
	 * @return user
	 */
	private static User getUser(JSONObject jUser){		

		User user = null;
		try {
			// A missing key and JSON null both give "", so a User is always built with five
			// non-null strings.
			String username = (jUser.isNull("username")) ? "" : jUser.getString("username");
			String fullName = (jUser.isNull("fullName")) ? "" : jUser.getString("fullName");
			String email = (jUser.isNull("email")) ? "" : jUser.getString("email");			
			String photo = (jUser.isNull("photo")) ? "" : jUser.getString("photo");
			String basicAuth = (jUser.isNull("basicAuth")) ? "" : jUser.getString("basicAuth");
 			
			// Argument order must match the User constructor, since all five arguments are
			// Strings.
			user = new User(username, fullName, email, photo, basicAuth);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return user;
	}
}
