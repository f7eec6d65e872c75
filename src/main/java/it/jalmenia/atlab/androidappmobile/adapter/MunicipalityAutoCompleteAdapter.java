/*
 * Shows municipalities by title in an autocomplete or spinner list. getView and getDropDownView
 * build the same row from autocomplete_item_list and cache its TextView in a Holder kept in the
 * view's tag. getItemId turns each municipality's string id into the row id.
 */
package it.jalmenia.atlab.androidappmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.model.comune.Comune;

import java.util.ArrayList;
import java.util.List;

public final class MunicipalityAutoCompleteAdapter extends ArrayAdapter<Comune>{

	private ArrayList<Comune> items;
	private ArrayList<Comune> itemsAll;
	private ArrayList<Comune> suggestions;
	
	public MunicipalityAutoCompleteAdapter(Context context,List<Comune> items) {	
		super(context, android.R.layout.simple_spinner_item, items);				
		// The cast requires an ArrayList. The superclass starts from this list but swaps in the
		// filtered one, so getCount asks the superclass to stay in step with getItem.
		this.items = (ArrayList<Comune>) items;	
		// clone makes a shallow copy of the list as it stands now: later adds or removes on the
		// passed list do not show up in it, though the Comune objects themselves are shared.
		this.itemsAll = (ArrayList<Comune>) this.items.clone();
		this.suggestions = new ArrayList<Comune>();
	}
	
	@Override
	public final int getCount(){
		return super.getCount();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi =(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.autocomplete_item_list, null);
			Holder holder=new Holder();
			holder.titolo=(TextView) v.findViewById(R.id.textSuggest);
			v.setTag(holder);
		} 
		// Read from the tag in both cases, so a fresh view and a recycled one are filled the same
		// way.
		Holder holder=(Holder)v.getTag();
		Comune comune = getItem(position);
		holder.titolo.setText(comune.getTitolo());
		return v;
	}


	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		
	View v = convertView;
        
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.autocomplete_item_list, null);
			Holder holder=new Holder();
			holder.titolo=(TextView) v.findViewById(R.id.textSuggest);
			v.setTag(holder);
		} 
		Holder holder=(Holder)v.getTag();
		Comune comune = getItem(position);
		holder.titolo.setText(comune.getTitolo());
        return v;   
	
	}
	
	private static final class Holder{
		public TextView titolo;		
	}
	
	@Override
	public final long getItemId(int position){
		// The id string must parse as an int, e.g. "42" gives 42; a non-numeric id throws
		// NumberFormatException.
		return Integer.parseInt(getItem(position).getId());
	}
	
}
