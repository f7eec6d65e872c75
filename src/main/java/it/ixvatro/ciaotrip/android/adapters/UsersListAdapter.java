/*
 * Turns a list of User objects into ListView rows that show the username, the full name and a
 * photo. A row is inflated once and then reused. A holder stored in the row's tag keeps the two
 * text views, so only new rows pay for inflation and lookups. On every bind, FUtils derives the
 * photo path from the username and AQuery loads it into the row's image view. addUsers appends
 * users one by one through the base adapter.
 */
package it.ixvatro.ciaotrip.android.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.model.User;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.List;

public final class UsersListAdapter extends ArrayAdapter<User> {
	/* INNER CLASSES */
	/**
	 * This class contains all user views in the ListView row
	 */
	private final class ViewHolder {
		TextView username;
		TextView fullName;
	}

	/* PUBLIC METHODS */
	public UsersListAdapter(Context context, List<User> usersLst) {
		super(context, R.layout.user_list_row, usersLst);
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is no reused view. Each created row gets its holder as
		// a tag, which the else branch relies on.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.user_list_row, null);

			// configure view holder
			holder = new ViewHolder();
			holder.username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.fullName  = (TextView) convertView.findViewById(R.id.tv_fullname);

			convertView.setTag(holder);
		} else {
			// view already defined, retrieve view holder
			holder = (ViewHolder) convertView.getTag();
		}

		// get the user to display based on position
		User user = getItem(position);

		// feed row components with data
		holder.username.setText(user.getUsername());
		holder.fullName.setText(user.getFullName());

        // load the user photo
        String imgPhoto_url = FUtils.getPathUserPhoto(user.getUsername(), getContext());
        // The image view is found by id on the row itself, not through the holder.
        new AQuery(convertView).id(R.id.iv_photo).image(imgPhoto_url, false,false,0, 0,null,0,1.0F);

		return convertView;
	}

	/**
	 * Add a collection of remote db users
	 * @param items List of users 
	 */
	public final void addUsers(List<User> items) {
		Log.d("UserAdapter", "addUser: adding n°" + items.size() + " User  -  START");
		// Users are added in list order, one ArrayAdapter.add per item. An empty list only
		// produces the two log lines.
		for (int i = 0; i < items.size(); i++) {
			User currItem = items.get(i);
			// add user
			this.add(currItem);
		}
		Log.d("UserAdapter", "addUser: adding Users  -  COMPLETED");
	}
}
