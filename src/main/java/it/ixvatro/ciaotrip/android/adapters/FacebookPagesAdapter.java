/*
 * Lists Facebook pages in two kinds of row: items whose type is "Section" use a header layout, and
 * all others use the page layout. Both show the item's name. A new view is inflated on every call,
 * and a null item returns the convertView that was passed in.
 */
package it.ixvatro.ciaotrip.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.ixvatro.ciaotrip.android.model.FacebookPage;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.ArrayList;

public final class FacebookPagesAdapter extends ArrayAdapter<FacebookPage> {
	private View myConvertView = null; 
	private LayoutInflater inflater;
	private ArrayList<FacebookPage> items; 

	public FacebookPagesAdapter(Context myContext, ArrayList<FacebookPage> items) {
		// Resource 0 is passed because getView chooses and inflates the layout itself.
		super(myContext, 0, items);
		this.items = items;
		
		inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		myConvertView = convertView;

		TextView tv;
		FacebookPage item = items.get(position);

		if (item!= null) {
			// The type string is compared directly, so each non-null item must have a non-null
			// type.
			if (item.getType().equals("Section")) {
				myConvertView = inflater.inflate(R.layout.facebook_page_section, null);
				
				tv = (TextView)myConvertView.findViewById(R.id.section_item_title);
				// The name is set only if the layout has the expected title view.
				if (tv != null)
					tv.setText(item.getName());
				
			} else {
				myConvertView = inflater.inflate(R.layout.facebook_page, null);
				
				tv = (TextView)myConvertView.findViewById(R.id.tv_page);
				if (tv != null) {
					tv.setText(item.getName());
				}
			}
		}
		
		return myConvertView;
	}
}
