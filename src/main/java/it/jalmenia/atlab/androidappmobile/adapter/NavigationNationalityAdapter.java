/*
 * Lists Nationality items by name in a spinner, using nationality_item_list for both the closed
 * view and the drop-down rows. Both methods reuse convertView when one is given and look up the
 * textNat TextView on every call.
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
import it.jalmenia.atlab.androidappmobile.model.profile.Nationality;

import java.util.ArrayList;
import java.util.List;

public final class NavigationNationalityAdapter extends ArrayAdapter<Nationality>{

	private TextView txtTitle;
	ArrayList<Nationality> data = null;
	private Activity context;
	
	public NavigationNationalityAdapter(Activity context,List<Nationality> data) {	
		super(context, android.R.layout.simple_spinner_item, data);		
		this.context=context;	
		// The cast requires an ArrayList; this is the same list object given to the superclass, so
		// positions here match its items.
		this.data=(ArrayList<Nationality>)data;	
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {	
		if (convertView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.nationality_item_list, null);
		}
		// txtTitle is reassigned on each call and only refers to the row being drawn.
		txtTitle =(TextView) convertView.findViewById(R.id.textNat);
		txtTitle.setText(data.get(position).getNome());	
		return convertView;
	}

	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.nationality_item_list, null);
		}
		txtTitle =(TextView) convertView.findViewById(R.id.textNat);
		txtTitle.setText(data.get(position).getNome());	
		return convertView;		
	}
}
