/*
 * Backs a spinner-style navigation list of NavItems, each row an icon and a title from
 * navigation_list_item. The view shown in the closed control hides its icon, while the drop-down
 * rows show both icon and title. Both methods reuse convertView when one is given and log the
 * position they draw.
 */
package it.jalmenia.atlab.androidappmobile.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.jalmenia.atlab.androidappmobile.actionbar.model.NavItem;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.List;

public final class NavigationAdapter extends BaseAdapter{
	
	/**
	 * imgIcon and txtTitle are overwritten on every getView or getDropDownView call, so they only
	 * refer to the row being drawn at that moment.
	 */
	private ImageView imgIcon;	
	private TextView txtTitle;	
	private Context context;	
	private List<NavItem> spinnerNavItem;
	
	public NavigationAdapter(Context context, List<NavItem> spinnerNavItem){
		this.spinnerNavItem = spinnerNavItem;
		this.context = context;		
	}
	
	@Override
	public final int getCount(){
		return spinnerNavItem.size();
	}
	
	@Override
	public final Object getItem(int index){
		return spinnerNavItem.get(index);
	}
	
	@Override
	public final long getItemId(int index){
		// The row id is simply the position.
		return index;
	}
	
	@Override
	public final View getView(int index, View convertView, ViewGroup parent){
		Log.d("NavigationAdapter", "getView position:"+index);
		if (convertView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.navigation_list_item, null);
		}
		imgIcon = (ImageView) convertView.findViewById(R.id.titleNavigationImg);
		txtTitle = (TextView) convertView.findViewById(R.id.titleNavigationText);
		
		imgIcon.setImageResource(spinnerNavItem.get(index).getIcon());
		// The icon resource is still set but the view is hidden, so the closed spinner shows only
		// the title.
		imgIcon.setVisibility(View.GONE);
		txtTitle.setText(spinnerNavItem.get(index).getTitle());
		return convertView;
	}
	
	@Override
	public final View getDropDownView(int index, View convertView, ViewGroup parent){
		Log.d("NavigationAdapter", "getDropDownView position:"+index);
		if (convertView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.navigation_list_item, null);
		}
		imgIcon = (ImageView) convertView.findViewById(R.id.titleNavigationImg);
		txtTitle = (TextView) convertView.findViewById(R.id.titleNavigationText);
		
		imgIcon.setImageResource(spinnerNavItem.get(index).getIcon());
		txtTitle.setText(spinnerNavItem.get(index).getTitle());
		return convertView;
	}

}
