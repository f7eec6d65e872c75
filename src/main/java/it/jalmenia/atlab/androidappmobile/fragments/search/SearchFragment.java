/*
 * Fills the search form's place picker and tag field once the host activity supplies the
 * municipality and tag lists, and reports each finished load back to that activity. loadComuni
 * makes sure the list holds a "current position" entry, selects it, and ties the range bar's
 * enabled state to whether the chosen item's id is 0. loadTags makes the tag field open a
 * selection dialog when touched. The view fields must already be assigned by the subclass, and the
 * host activity must be a SearchPoiActivity_.
 */
package it.jalmenia.atlab.androidappmobile.fragments.search;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import it.jalmenia.atlab.androidappmobile.activities.SearchPoiActivity_;
import it.jalmenia.atlab.androidappmobile.adapter.MunicipalityAutoCompleteAdapter;
import it.jalmenia.atlab.androidappmobile.commons.BaseFragment;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.model.comune.Comune;
import it.jalmenia.atlab.androidappmobile.model.search.Tag;
import it.qualano.gsalab.dialog.TagListDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment {

	List<Tag> listTags;	
	
    Spinner whereSearch;
    
    RadioGroup radioGroupLevel;
    
    EditText searchTags;
    
    SeekBar rangeBar;
    
    long idComune;
	
	public SearchFragment(){};
	 
	 
	 public void loadComuni(List<Comune> listMunicipalities){
		 		 	
			 if(listMunicipalities != null){

				    // The entry with id "0" stands for the current position
				    int posizioneAtt=0;
				    // Tracks whether an entry with id "0" already exists, so the current-position
				    // entry is added at most once.
				    boolean trovato=false;
				    for(Comune comune : listMunicipalities){
				    	if("0".equals(comune.getId())){
				    		trovato=true;
				        	posizioneAtt=listMunicipalities.indexOf(comune);
				            break;
				        }
				    }
				    
				    // When no such entry exists, it is appended to the caller's list. For a list
				    // of 5 municipalities it lands at index 5 and becomes the initial selection.
				    if(!trovato){
				        Comune com = new Comune();
				        com.setId("0");
				        com.setTitolo(getResources().getString(R.string.posizione_attuale));
				        listMunicipalities.add(com);
				        posizioneAtt=listMunicipalities.indexOf(com);
				    }
				    
		            // The bar starts disabled. The selection listener below turns it back on only
		            // when the chosen item's id is 0.
		            rangeBar.setEnabled(false);
				     
				    MunicipalityAutoCompleteAdapter autocompleteadapter = new MunicipalityAutoCompleteAdapter(getActivity().getBaseContext(), listMunicipalities);
		            	    	            
		            whereSearch.setAdapter(autocompleteadapter);
		            
		            whereSearch.setSelection(posizioneAtt);
		            
		            whereSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							
							// The fragment's copy and the activity's copy of the chosen id are
							// kept in step. The id is whatever the adapter's getItemId returns for
							// that row.
							idComune = id;
							((SearchPoiActivity_)getActivity()).setIdComune(id);
							
							// Only id 0 allows a search range. Any other choice disables the bar
							// and resets its progress to 0.
							if(id==0){
								rangeBar.setEnabled(true);
							}else{
								rangeBar.setEnabled(false);
								rangeBar.setProgress(0);
							}
							
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
						}
		            	
		            });
		      }
			 
			 ((SearchPoiActivity_)this.getActivity()).taskExecuted();
		 }
	 
	 public void loadTags(List<Tag> listTags){
		 
		// The list is stored even when null, and showListTagsDialog reads whatever was last loaded
		// here.
		this.listTags = listTags;
		if(listTags != null){
			
			// With a null list no listener is installed, so touching the field does not open the
			// dialog.
			searchTags.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					// The dialog opens on the press only. Returning true consumes every touch
					// event, so the EditText's own touch handling never runs.
					switch (event.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		            	showListTagsDialog();
		                break;
		            }
		            return true;
					
				}
			});
				
		}
		 
		((SearchPoiActivity_)this.getActivity()).taskExecuted();
			 
		 }
	 
	  public void showListTagsDialog(){
		  
		  // Both lists are cast to ArrayList, so the loaded tags and the activity's selected tags
		  // must be ArrayList instances, or a ClassCastException is thrown.
		  TagListDialog tagListDialog = TagListDialog.newIstance((ArrayList<Tag>) listTags, (ArrayList<Tag>)((SearchPoiActivity_)getActivity()).getTaglistselected() );
		    tagListDialog.show(getActivity().getSupportFragmentManager(), "SEARCHPOI");
		    
	    }

}
