/*
 * Prepares local image files for upload. resizeBitmap decodes a file and scales it so its longer
 * side equals maxSize, and getImageOrientation turns the EXIF orientation tag into a clockwise
 * rotation in degrees, which callers apply after scaling.
 */
package it.ixvatro.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public final class ImageUtils {
	public static Bitmap resizeBitmap(Uri image, int maxSize) {
		// The Uri is read as a plain file path, and a file that cannot be decoded returns null.
		Bitmap original = BitmapFactory.decodeFile(image.getPath());
		if (original != null) {
			int img_height = original.getHeight(), img_width = original
					.getWidth(), new_height = 0, new_width = 0;
			if (maxSize > 0) {
				// Example: 4000x3000 with maxSize 800 gives width 800 and height 3000*800/4000 =
				// 600, with integer division truncating; a maxSize of zero or less leaves both
				// sizes at 0.
				if (img_height >= img_width) {
					new_height = maxSize;
					new_width = (img_width * new_height) / img_height;
				} else {
					new_width = maxSize;
					new_height = (img_height * new_width) / img_width;
				}
			}
			return Bitmap.createScaledBitmap(original, new_width, new_height, true);
		} else {
			return null;
		}
	}

	public static int getImageOrientation(Context myContext, Uri imageUri) {
		int rotate = 0;
		try {
			myContext.getContentResolver().notifyChange(imageUri, null);
			File imageFile = new File(imageUri.getPath());
			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			// Only the three rotation tags map to degrees; any other value, or an exception while
			// opening the file, returns 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}
			Log.d(ImageUtils.class.getSimpleName(),
					"Exif orientation: " + orientation);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rotate;
	}
}
