package it.ixvatro.android.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Decodes an image in the background at the given size and shows it in the ImageView.
 * execute(Uri image, int width, int height).
 */
public final class BitmapLoaderTask extends AsyncTask<Object, Void, Bitmap> {

	private final ImageView imageView;
	private final Context context;

	public BitmapLoaderTask(ImageView imageView, Context context) {
		this.imageView = imageView;
		this.context = context;
	}

	@Override
	protected Bitmap doInBackground(Object... params) {
		Uri image = (Uri) params[0];
		int width = (Integer) params[1];
		int height = (Integer) params[2];
		try {
			InputStream in = context.getContentResolver().openInputStream(image);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
		} catch (Exception e) {
			Log.d("BitmapLoaderTask", "Image not loaded: " + image, e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
	}
}
