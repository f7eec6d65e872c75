/*
 * Shows comments as rows with the author's photo, username and text. getCount, getItem and
 * getItemId are overridden to read the adapter's own comments list. Photos are loaded by the image
 * loader from ImageUtils, using a URL that FUtils builds from the username, with one set of
 * display options shared by all rows. The row holder is stored as the view tag at the end of each
 * bind.
 */
package it.ixvatro.ciaotrip.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.model.Comment;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.util.ImageUtils;

import java.util.List;

// Comments adapter
public final class CommentsAdapter extends ArrayAdapter {
	private static final class RowViewHolder {
		TextView text;
		TextView userName;
		ImageView userImage;
	}

	private LayoutInflater inflater;
	private Context context;
	/**
	 * The same list is passed to the superclass, but count and items are read from this field.
	 */
	private List<Comment> comments;
	private ImageLoader imageLoader;
    private DisplayImageOptions imageLoaderOptions;
	private int itemResourceId;
	
	public CommentsAdapter(Context ctx, List<Comment> comments) {       
		super(ctx, R.layout.comment_list_row, comments);
       
		this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.comments = comments;
	    this.context = ctx;
	    this.itemResourceId = R.layout.comment_list_row;
	    
	    // Built once in the constructor and reused for every row's photo request.
	    imageLoaderOptions = ImageUtils.getDisplayImageOptions(0, android.R.color.transparent);
	    this.imageLoader = ImageUtils.initImageLoader(ctx);
	}

	@Override
	public final int getCount() {
		return comments.size();
	}

	@Override
	public final Object getItem(int i) {
		return comments.get(i);
	}

	@Override
	public final long getItemId(int i) {
		// The id is the position, so ids do not stay with a comment when the list changes.
		return i;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		RowViewHolder vh;

		// A fresh row gets a new holder; its tag is set near the end of the method, which covers
		// both branches.
		if (convertView == null) {
			vh = new RowViewHolder();
		    convertView = inflater.inflate(itemResourceId, null);
			vh.userImage = (ImageView) convertView.findViewById(R.id.commentUserImage);
			vh.userName = (TextView) convertView.findViewById(R.id.commentUsername);
			vh.text = (TextView) convertView.findViewById(R.id.commentText);
		} else 
			vh = (RowViewHolder) convertView.getTag();
	
		Comment data = comments.get(position);

		String imageCreator_url = FUtils.getPathUserPhoto(data.getUsername(), this.context);
		// Runs on every bind, including recycled rows, so the recycled ImageView gets the photo
		// URL of this row's comment.
		imageLoader.displayImage(imageCreator_url, vh.userImage, imageLoaderOptions);
		vh.userName.setText(data.getUsername());
		vh.text.setText(data.getText());

		// For new rows this stores the holder; for recycled rows it stores the same holder again.
		convertView.setTag(vh);

		return convertView;
	}
}
