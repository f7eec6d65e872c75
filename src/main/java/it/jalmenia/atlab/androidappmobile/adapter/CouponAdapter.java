/*
 * Lists ticket carnets as rows showing the carnet name and its creation date, and opens a detail
 * screen when a row is tapped. getView fills a new or recycled row and keeps a RowViewHolder in
 * the row's tag. The one shared click listener reads that holder back to learn which item was
 * tapped.
 */
package it.jalmenia.atlab.androidappmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.jalmenia.atlab.androidappmobile.activities.CouponDetailActivity_;
import it.jalmenia.atlab.androidappmobile.commons.AndroidHelper;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.util.Utils;
import it.jalmenia.atlab.platform.dto.TicketPaymentCarnetDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CouponAdapter extends ArrayAdapter<TicketPaymentCarnetDto> {

	LayoutInflater inflater;
	Context context;
	ArrayList<TicketPaymentCarnetDto> data = null;

	public CouponAdapter(Context c,List<TicketPaymentCarnetDto> data) {
		super(c,R.layout.coupon_listview_item, data);
		this.context = c;
		// The cast requires the caller to pass an ArrayList; any other List type fails here with a
		// ClassCastException.
		this.data=(ArrayList<TicketPaymentCarnetDto>)data;	
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private static final class RowViewHolder {

		int position;
		TextView title;
		TextView data;

	}
	
	/**
	 * A single listener serves every row, so it cannot hold an item of its own; it relies on
	 * getView having refreshed the holder's position for what the row now shows.
	 */
	private View.OnClickListener rowClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			RowViewHolder vh=(RowViewHolder) v.getTag();
			TicketPaymentCarnetDto carnet = getItem(vh.position);
			Map<String, Object> params = new HashMap<String, Object>();
			// The detail activity receives the whole carnet under the CARNET_DETAIL key.
			params.put("CARNET_DETAIL", carnet);
			AndroidHelper.initiateActivity(context, CouponDetailActivity_.class,params);
		}
		
	};

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// per il viewHolder
		RowViewHolder vh;
		View row = convertView;
		final TicketPaymentCarnetDto item = getItem(position);

		//inizializzazione View
		if (row == null) {			
			//inizializzo row
			row = inflater.inflate(R.layout.coupon_listview_item, null);

			//creo il viewholder
			vh = new RowViewHolder();
			vh.title = (TextView) row.findViewById(R.id.couponTitle);
			vh.data = (TextView) row.findViewById(R.id.couponData);
			row.setOnClickListener(rowClickListener);
		} else { //recupero il view holder
			vh = (RowViewHolder) row.getTag();
		}
		// Set on every call, not only when the row is created, because a recycled row may now show
		// a different item.
		vh.position = position;
		vh.title.setText(item.getCarnetName());
		// Formats the creation date as day/month/year with 24-hour time, using the locale of the
		// current configuration.
		vh.data.setText(Utils.formatDate(item.getCreationDate(), "dd/MM/yyyy HH:mm", context.getResources().getConfiguration().locale));
		// A newly inflated row gets its holder only here, after the holder is filled and before
		// any click can read it.
		row.setTag(vh);
		return row;
	}
}
