package it.ixvatro.ciaotrip.android.activities;

import android.support.v7.app.ActionBarActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * An action bar activity whose layout holds a ListView with id android:id/list, used the way a
 * ListActivity is: getListAdapter gives back the adapter that was set, not a header/footer wrapper.
 */
public abstract class ActionBarListActivity extends ActionBarActivity {

	private ListAdapter listAdapter;

	public final ListView getListView() {
		return (ListView) findViewById(android.R.id.list);
	}

	public final void setListAdapter(ListAdapter adapter) {
		listAdapter = adapter;
		getListView().setAdapter(adapter);
	}

	public final ListAdapter getListAdapter() {
		return listAdapter;
	}
}
