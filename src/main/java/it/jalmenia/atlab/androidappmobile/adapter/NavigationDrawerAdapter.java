/*
 * Feeds a navigation drawer list with two kinds of rows: section headers from drawer_group_item
 * and entries from drawer_child_item. getItemViewType and getViewTypeCount tell the list there are
 * two row types, so getView picks layout and holder from NavItem.isSection() and gets back
 * recycled views of the same layout. Each holder is stored in the row's tag so later calls skip
 * findViewById.
 */
package it.jalmenia.atlab.androidappmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.jalmenia.atlab.androidappmobile.actionbar.model.NavItem;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.List;

public final class NavigationDrawerAdapter extends ArrayAdapter{
		
	private static final class RowViewHolderGroup {
		
		TextView text;
		View drawerGroupDivider;
				
	}

	private static final class RowViewHolderChild {		
		TextView text;
	}
	
    private LayoutInflater inflater;    
    public List<NavItem> navItems;   
    public Context context;

    public NavigationDrawerAdapter(Context context, List<NavItem> objects) {
      super(context, R.layout.drawer_group_item, objects);

      navItems = objects;

      this.context = context;

      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    
	private NavItem getNavItem(int position){
		return navItems.get(position);
	}
	
	@Override
	public final Object getItem(int position){
		return getNavItem(position);
	}
	
	@Override
	public final long getItemId(int position){
		return position;
	}

	@Override
	public final int getItemViewType(int position) {
		// TRUE(0) = SECTION
		return getNavItem(position).isSection()?0:1;
	}

	/**
	 * Must match the two values getItemViewType returns, 0 for a section and 1 for an entry; the
	 * ListView keeps a separate pool of recycled views per type.
	 */
	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent){		
		// per il viewHolder
        RowViewHolderChild vhc = null;
		RowViewHolderGroup vhg = null;
		// if-else per la corretta determinazione del layout e
		// successiva inizializzazione
		NavItem item = navItems.get(position);	
		if(convertView == null){
			if(item.isSection()){
				convertView = inflater.inflate(R.layout.drawer_group_item, null);
				vhg = new RowViewHolderGroup();
				vhg.text = (TextView) convertView.findViewById(R.id.drawerGroupText);
				vhg.drawerGroupDivider = convertView.findViewById(R.id.drawerGroupDivider);
				convertView.setTag(vhg);				
			}else{
				convertView = inflater.inflate(R.layout.drawer_child_item, null);
				vhc = new RowViewHolderChild();
				vhc.text = (TextView) convertView.findViewById(R.id.drawerChildText);
			}
		}else{
			// Since views are recycled only within their type, a section gets back a view tagged
			// with a RowViewHolderGroup and an entry one tagged with a RowViewHolderChild.
			if(item.isSection()){
				 vhg = (RowViewHolderGroup) convertView.getTag();
			}else{
				vhc = (RowViewHolderChild) convertView.getTag(); 
			}
		}
		
		if (item.isSection()) {
		
			TextView text = vhg.text;
		
			text.setText(item.getTitle()); 
		
			// A section shows an icon only when its resource id is positive.
			if (item.getIcon() > 0)
				text.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
			
		} else {
			
			vhc.text.setText(item.getTitle());
			
			// Entries always set the left drawable; an icon of 0 removes any drawable left on a
			// reused view.
			vhc.text.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
		}
		// A newly inflated entry row gets its holder into the tag only here, so this step is
		// needed for later recycling.
		if(item.isSection()){
			convertView.setTag(vhg);
		}else{
			convertView.setTag(vhc);
		}
	
		return convertView;
	}	
	
	@Override
	public final int getCount() {
			return navItems.size(); 
	}


}
