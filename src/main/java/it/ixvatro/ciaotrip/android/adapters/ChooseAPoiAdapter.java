/*
 * Adapts a list of Shop objects to the platform's two-line list row, with getName in the first
 * line and getDescription in the second.
 */
package it.ixvatro.ciaotrip.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.ixvatro.ciaotrip.android.model.Shop;

import java.util.List;

/**
 * The choice rows shown while typing a place name: each row shows the shop's name as title and its
 * description as message.
 */
public final class ChooseAPoiAdapter extends ArrayAdapter<Shop> {

	public ChooseAPoiAdapter(Context context, List<Shop> shops) {
		// The same row layout is inflated in getView, which fills both text views itself.
		super(context, android.R.layout.simple_list_item_2, shops);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and only a new row is inflated; both get their text
		// set below, so no stale text stays.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The parent gives the layout params, and false leaves attaching the row to the list.
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		Shop shop = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(shop.getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(shop.getDescription());
		return convertView;
	}
}
