/*
 * Turns a list of Shop objects into ListView rows that show each shop's name and formatted
 * address. A row is inflated only once and then reused. A holder that keeps its two text views is
 * stored as the row's tag, so a reused row only has its text set again. addShops appends shops in
 * list order through the base adapter.
 */
package it.ixvatro.ciaotrip.android.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.ixvatro.ciaotrip.android.model.Shop;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.List;

public final class ShopsListAdapter extends ArrayAdapter<Shop> {

	/* INNER CLASSES */
	/**
	 * This class contains all shop views in the ListView row
	 */
	private final class ViewHolder {
		TextView name;
		TextView address;
	}

	/* PUBLIC METHODS */
	public ShopsListAdapter(Context context, List<Shop> shopsLst) {
		super(context, R.layout.shop_list_row, shopsLst);
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when the list has no reused view to offer. Every row this adapter
		// creates gets a holder as its tag, so the else branch can always read it back.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.shop_list_row, null);

			// configure view holder
			holder = new ViewHolder();
			holder.name   = (TextView) convertView.findViewById(R.id.tv_name);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);

			// Storing the holder as the tag is what lets reused rows skip the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			// view already defined, retrieve view holder
			holder = (ViewHolder) convertView.getTag();
		}

		// get the shop to display based on position
		Shop shop = getItem(position);

		// feed row components with data
		holder.name.setText(shop.getName());
		holder.address.setText(shop.getFormatted_address());
		return convertView;
	}

	/**
	 * Add a collection of remote db shops
	 * @param shops List of shops
	 */
	public final void addShops(List<Shop> shops) {
		Log.d("ShopsListAdapter", "addShops: adding n°" + shops.size() + " SHOPs  -  START");
		// Each shop goes through ArrayAdapter.add, which by default notifies the list after every
		// insert. An empty list adds nothing but still logs both lines.
		for (int i = 0; i < shops.size(); i++) {
			Shop currItem = shops.get(i);
			
			// add shop
			this.add(currItem);
		}
		Log.d("ShopsListAdapter", "addShops: adding SHOPs  -  COMPLETED");
	}

}
