/*
 * Sets up one shared image loader and builds per-call display options. The loader uses disk
 * caching, a weak-reference memory cache and exact stretched RGB_565 decoding. The display options
 * add a failure image, a loading placeholder and an optional fade-in.
 */
package it.jalmenia.atlab.androidappmobile.util;

import android.content.Context;
import android.graphics.Bitmap;

import it.jalmenia.atlab.androidappmobile.gal.R;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public final class ImageUtils {
	private static ImageLoader imageLoader;

	public static ImageLoader initImageLoader(Context context) {
		// Only the first call configures the loader; later calls return the same instance and
		// ignore their context.
		if (imageLoader == null) {
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();

			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context).defaultDisplayImageOptions(defaultOptions)
					.memoryCache(new WeakMemoryCache())
					.build();

			// The library's own singleton is stored and initialised here, so the options above
			// become its defaults for every later display.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}
		return imageLoader;
	}

	public static DisplayImageOptions getDisplayImageOptions(int fadeInTime,
			int imageOnLoading) {
		DisplayImageOptions.Builder displayImageOptionsBuilder = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.showImageOnFail(R.drawable.ic_logo_ciaotrip)
				.showImageOnLoading(imageOnLoading);

		// A zero or negative time skips the fade displayer, so the image appears without
		// animation.
		if (fadeInTime > 0) {
			displayImageOptionsBuilder
					.displayer(new FadeInBitmapDisplayer(fadeInTime));
		}

		return displayImageOptionsBuilder.build();
	}


}
