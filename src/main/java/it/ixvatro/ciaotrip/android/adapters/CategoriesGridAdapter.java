/*
 * Fills a grid of categories, each cell showing the category label and its icon. The label view is
 * cached in a ViewHolder tag. The icon is fetched by AQuery from the portal host plus the
 * category's relative icon path.
 */
package it.ixvatro.ciaotrip.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;

import it.ixvatro.ciaotrip.android.model.Category;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.List;

public final class CategoriesGridAdapter extends ArrayAdapter<Category> {
	/**
	 * Held as a field, not a local; it always refers to the view returned by the most recent
	 * getView call.
	 */
	private View myConvertView = null;

	public CategoriesGridAdapter(Context context, List<Category> objects) {
		super(context, R.layout.category_grid_item, objects);
	}

	private static final class ViewHolder {
		public TextView tv_label;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		myConvertView = convertView;
		
		if (myConvertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			myConvertView = inflater.inflate(R.layout.category_grid_item, null);

			holder = new ViewHolder();
			holder.tv_label = (TextView) myConvertView.findViewById(R.id.tv_label);
			
			myConvertView.setTag(holder);
		}
		else
			holder = (ViewHolder) myConvertView.getTag();

		Category category = this.getItem(position);

		// label
		holder.tv_label.setText(category.getLabel());

		// category icon
		String category_getIcon = getContext().getResources().getString(R.string.web_portal_host) + category.getIcona();
		
		AQuery aq;
		// Because AQuery is bound to this cell, id() finds iv_category inside this cell; the icon
		// view is not cached in the holder, so it is looked up on each bind.
		aq = new AQuery(myConvertView);
		aq.id(R.id.iv_category).image(category_getIcon);
		
		return myConvertView;
	}

}
