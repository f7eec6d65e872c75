/*
 * Builds one Abuse per entry of the abuse_types resource, paired with the entry at the same index
 * of abuse_descriptions and tagged with the target object's id and type, and shows them through
 * AbuseListAdapter. The tapped row's Abuse goes to ReportOtherAbuseActivity with request code 1.
 * When that returns RESULT_OK, this screen passes RESULT_OK on and closes as well. Crash reporting
 * starts in onCreate, and an analytics session spans onStart to onStop.
 */
package it.ixvatro.ciaotrip.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

import it.ixvatro.ciaotrip.android.adapters.AbuseListAdapter;
import it.ixvatro.ciaotrip.android.model.Abuse;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the abuse types for the object given by the extras "objectType" and "objectId". A tap opens
 * ReportOtherAbuseActivity with that Abuse; when the report is sent this screen closes too.
 */
public class ReportAbuseActivity extends ActionBarListActivity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");

		setContentView(R.layout.report_abuse_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		String objectType = getIntent().getStringExtra("objectType");
		String objectId = getIntent().getStringExtra("objectId");

		// descriptions and types go together, one per row
		String[] descriptions = getResources().getStringArray(R.array.abuse_descriptions);
		String[] types = getResources().getStringArray(R.array.abuse_types);
		List<Abuse> abuses = new ArrayList<Abuse>();
		// The loop runs over types, so descriptions needs at least as many entries; the last
		// constructor argument starts as an empty string.
		for (int i = 0; i < types.length; i++)
			abuses.add(new Abuse(descriptions[i], objectId, objectType, types[i], ""));

		setListAdapter(new AbuseListAdapter(this, abuses));
		// Row taps come back to this activity through onItemClick.
		getListView().setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This session is closed by onEndSession in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ReportOtherAbuseActivity.class);
		// The Abuse is read back from the adapter by position, so the extra matches the tapped
		// row.
		intent.putExtra("Abuse", (Abuse) getListAdapter().getItem(position));
		// Request code 1 is the one onActivityResult checks.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// the report was sent
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Passes the success on, so this screen's own caller also sees the report as sent.
			setResult(RESULT_OK);
			finish();
		}
		// Reached for every result, including the one that has just finished this activity.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
