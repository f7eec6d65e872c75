/*
 * Shows a grid of POI images, one fragment_image cell per POIMultimedia entry. Each new cell is
 * cropped to fill a full-width, 250-pixel-high container and gets a RowViewHolder in its tag.
 * Every getView call then resolves the image URL and hands loading to AQuery.
 */
package it.jalmenia.atlab.androidappmobile.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;

import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.model.poi.POIMultimedia;

import java.util.List;

public final class POIGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<POIMultimedia> gallery;
	LayoutInflater inflater;

	public POIGridAdapter(Context c, List<POIMultimedia> gallery) {
		this.mContext = c;
		this.gallery = gallery;
		this.inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount() {
		return gallery.size();
	}

	@Override
	public final Object getItem(int position) {
		return gallery.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	private static final class RowViewHolder {

		ImageView picutreImageView;
		RelativeLayout container;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		RowViewHolder vh;
		View row = convertView;

		if (row == null) {
			row = inflater.inflate(R.layout.fragment_image, null);
			// creo il viewholder
			vh = new RowViewHolder();
			vh.picutreImageView = (ImageView) row.findViewById(R.id.fragmentImagePicture);
			vh.container = (RelativeLayout) row.findViewById(R.id.fragmentImageContainer);
			vh.picutreImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// AbsListView.LayoutParams sizes are in pixels, so the cell is 250 pixels high
			// whatever the screen density.
			AbsListView.LayoutParams params=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,250);
			vh.container.setLayoutParams(params);

		} else { // recupero il view holder
			vh = (RowViewHolder) row.getTag();
		}
		String portalHost = mContext.getResources().getString(R.string.web_portal_host);
		
		String img_src=gallery.get(position).getUrl();
		// Relative paths get the portal host prefixed: "/img/a.jpg" becomes the host followed by
		// "/img/a.jpg". The check ignores case and also matches https URLs.
		if(!img_src.toLowerCase().startsWith("http"))img_src=portalHost+img_src;
		// The AQuery is built on the row, so id() finds the ImageView inside this cell.
		AQuery pictureQ = new AQuery(row);
		pictureQ.id(R.id.fragmentImagePicture).image(img_src);
		Log.d("POIGridAdapter", "url: "+img_src);
		row.setTag(vh);
		return row;

	}

}
