/*
 * Binds Abuse items to list rows that show only each abuse's description. A row's TextView is
 * looked up once and cached in a ViewHolder kept as the view's tag.
 */
package it.ixvatro.ciaotrip.android.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.ixvatro.ciaotrip.android.model.Abuse;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.List;

public final class AbuseListAdapter extends ArrayAdapter<Abuse> {

	public AbuseListAdapter(Context context, List<Abuse> objects) {
		super(context, R.layout.abuse_list_item, objects);
	}

	private static final class ViewHolder {
		public TextView tv_abuse_description;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Logs each bind and whether a recycled view was supplied.
		Log.d("AbuseListAdapter", "getView: position=" + position + "  -  convertView=" + convertView);

		ViewHolder holder;
		View myConvertView = convertView;
		
		// Inflates only when there is no view to recycle; the holder saved in the tag lets later
		// binds skip findViewById.
		if (myConvertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// No parent is given, so the row root's layout params come from the layout file and
			// are not attached to a parent.
			myConvertView = inflater.inflate(R.layout.abuse_list_item, null);

			holder = new ViewHolder();
			holder.tv_abuse_description = (TextView) myConvertView.findViewById(R.id.tv_abuse_description);
			
			myConvertView.setTag(holder);
		}
		else
			holder = (ViewHolder) myConvertView.getTag();

		Abuse abuse = this.getItem(position);

		holder.tv_abuse_description.setText(abuse.getDescription());

		return myConvertView;
	}

}
