/*
 * Lists Profile items by their tipologia text in a spinner, reusing the nationality_item_list row
 * layout and its textNat view for both the closed view and the drop-down rows. Each call reuses
 * convertView when one is given.
 */
package it.jalmenia.atlab.androidappmobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.model.profile.Profile;

import java.util.ArrayList;
import java.util.List;

public final class NavigationProfileAdapter extends ArrayAdapter<Profile>{

	private TextView txtTitle;
	ArrayList<Profile> data = null;
	private Activity context;
	
	public NavigationProfileAdapter(Activity context,List<Profile> data) {	
		super(context, android.R.layout.simple_spinner_item, data);		
		this.context=context;
		// The cast requires an ArrayList; this is the same list handed to the superclass, so the
		// text is read from the item at the position the spinner asks for.
		this.data=(ArrayList<Profile>)data;
		
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {	
		if (convertView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.nationality_item_list, null);
		}
		// The TextView is found again on every call; txtTitle only refers to the row being drawn.
		txtTitle =(TextView) convertView.findViewById(R.id.textNat);
		txtTitle.setText(data.get(position).getTipologia());	
		return convertView;
	}

	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.nationality_item_list, null);
		}
		txtTitle =(TextView) convertView.findViewById(R.id.textNat);
		txtTitle.setText(data.get(position).getTipologia());	
		return convertView;		
	}
}
