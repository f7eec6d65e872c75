/*
 * Lets the user pick a Facebook destination and returns it to the caller as the
 * FacebookPageSelected extra with RESULT_OK. onCreate shows a progress spinner, requests publish
 * and page-management permissions through FacebookUtils and asks it for the pages, with this
 * activity as the delegate. The list arrives later in pagesLoaded, which hides the spinner and
 * builds the adapter. The items field is shared by the adapter and the click handler, so each list
 * position maps directly to an entry in it.
 */
package it.ixvatro.ciaotrip.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.android.utils.FacebookUtils;
import it.ixvatro.ciaotrip.android.adapters.FacebookPagesAdapter;
import it.ixvatro.ciaotrip.android.model.FacebookPage;
import it.ixvatro.ciaotrip.android.model.FacebookPagesLoaderDelegate;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectFacebookPageActivity extends ActionBarListActivity
		implements AdapterView.OnItemClickListener, FacebookPagesLoaderDelegate {
	private static final String TAG = "SelectFacebookPageActivity";

	ArrayList<FacebookPage> items = new ArrayList<FacebookPage>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BugSenseHandler.initAndStartSession(this,
				"YOUR_BUGSENSE_API_KEY");

		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.select_facebook_page_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setProgressBarIndeterminateVisibility(true);
		// richiedo i permessi..
		List<String> permessi = Arrays.asList("publish_actions", "manage_pages");
		FacebookUtils.requestPermissions(permessi, this);

		// i dati li otteniamo TRAMITE il call back..
		FacebookUtils.getPages(this, this);

		getListView().setOnItemClickListener(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}


	/**
	 * L'utente ha cliccato su una delle pagine facebook: se non e' una
	 * sezione, la pagina viene restituita come risultato.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Example: with loaded pages A and B, items holds header, Timeline, A, B, so position 1
		// returns Timeline and position 0 hits the header.
		FacebookPage page = items.get(position);
		// Only entries typed Section, such as the header added in pagesLoaded, are ignored and
		// keep the activity open.
		if (page.getType().equals("Section")) {
			// faccio nulla....
		} else {
			// ritorna la pagina selezionata
			Intent result = new Intent();
			result.putExtra("FacebookPageSelected", page);
			setResult(RESULT_OK, result);
			finish();
		}
	}

	@Override
	public void pagesLoaded(List<FacebookPage> pages, String error_message) {
		setProgressBarIndeterminateVisibility(false); 
		if (error_message != null) {
			Log.d(TAG, error_message);
			FUtils.printMessage(this, error_message);
		} else {
			Log.d(TAG, "pages Loaded");

			String label = getResources().getString(
					R.string.txt_facebook_select_page);
			FacebookPage section_header = new FacebookPage("2", label, "",
					"Section");
			// Inserting at 0 and then 1 puts the header first and Timeline second, ahead of the
			// received pages; the list passed in must allow adding.
			pages.add(0, section_header);

			String label2 = getResources().getString(
					R.string.txt_facebook_timeline);
			FacebookPage timeline = new FacebookPage("1", label2, null,
					"Timeline");
			pages.add(1, timeline);

			// Appended to items, which both the adapter and onItemClick read.
			items.addAll(pages);
	
			FacebookPagesAdapter adapter = new FacebookPagesAdapter(this, items);
			this.setListAdapter(adapter);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			result = true;
			onBackPressed();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
