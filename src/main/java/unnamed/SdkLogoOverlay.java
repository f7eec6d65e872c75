package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvivo.tools.image.ImageUtil;

import java.io.InputStream;

public class SdkLogoOverlay {

	/** Log tag for this class */
	private static final String LOG_TAG = SdkLogoOverlay.class.getSimpleName();

	SdkLogoOverlay() {

	}

	/**
	 * load resource and check md5
	 * 
	 * @param path
	 *            , path where the resources is located
	 * @return the decoded Bitmap
	 * @throws Exception
	 */
	private static Bitmap loadVerifiedBitmap(final Context context, final String path) throws Exception {
		Bitmap bitmap = null;
		boolean md5Equals = false;

		// load image as stream
		InputStream inputstream = context.getClass().getResourceAsStream(path);

		if (inputstream == null) {
			// resources cannot be loaded, go to failsafe state
			throw new IllegalStateException("No resources found. Go to failsafe state");
		}

		// calc md5
		String md5 = Md5Util.computeMd5(inputstream);

		// check if resource has been tampered with
		if (path.equals("/icon.png")) {
			md5Equals = md5.equals("425bca2d3adf11226d5855cc3c32dc75");
		} else if (path.equals("/sdk_logo-1.png")) {
			md5Equals = md5.equals("78240b83324530d0da6b0db42e8bd535");
		}
		if (!md5Equals) {
			// go into failsafe state, resources have been tampered with
			throw new IllegalStateException("Tampered resources found. Go to failsafe state");
		}

		// load image as stream
		inputstream = context.getClass().getResourceAsStream(path);

		// convert stream into bitmap
		bitmap = BitmapFactory.decodeStream(inputstream);

		if (bitmap == null) {
			// cant load image. go to failsave state
			throw new IllegalStateException("Resources could not be loaded. Go to failsafe state");
		}

		// close stream
		inputstream.close();

		return bitmap;
	}

	/**
	 * Shows SDK logo with a fade-in fade-out animation.
	 */
	public static void showSdkLogo(final Context context, final FrameLayout relativeLayout, final boolean staticTagVisible, final boolean animated) {
		ImageView sdkLogoImageView = null;

		try {
			// Timeline: the logo fades in from 1s to 2s. Then the black layout waits 1s, fades out
			// from 3s to 4s and is set to GONE.
			if (animated) {

				final FrameLayout fadeInLayout = new FrameLayout(context);
				final FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
				fadeInLayout.setLayoutParams(layoutParam);
				fadeInLayout.setBackgroundColor(Color.BLACK);

				final Animation fadeOutAnimation = new AlphaAnimation(1, 0);

				fadeOutAnimation.setStartOffset(1000);
				fadeOutAnimation.setDuration(1000);
				fadeOutAnimation.setAnimationListener(new HideOnEnd(fadeInLayout));
				final Bitmap sdkLogo = loadVerifiedBitmap(context, "/sdk_logo-1.png");
				/*
				 * load the sdk logo
				 */
				sdkLogoImageView = new ImageView(context);
				sdkLogoImageView.setImageBitmap(sdkLogo);

				final FrameLayout.LayoutParams sdkLogoParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
				sdkLogoImageView.setLayoutParams(sdkLogoParam);

				final Animation fadeInAnimation = new AlphaAnimation(0, 1);
				fadeInAnimation.setDuration(1000);
				fadeInAnimation.setStartOffset(1000);
				fadeInAnimation.setAnimationListener(new LoopAnimationListener(fadeInLayout, fadeOutAnimation));

				fadeInLayout.addView(sdkLogoImageView);
				relativeLayout.addView(fadeInLayout);

				sdkLogoImageView.startAnimation(fadeInAnimation);
			}

			// add static sdk tag
			if (staticTagVisible) {
				final Bitmap sdkTagResource = loadVerifiedBitmap(context, "/icon.png");

				final ImageView staticTag = new ImageView(context);
				staticTag.setImageBitmap(sdkTagResource);
				final FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ImageUtil.dpToPixel(context, 40), ImageUtil.dpToPixel(context, 40));
				param.gravity = Gravity.LEFT | Gravity.BOTTOM;
				param.bottomMargin = ImageUtil.dpToPixel(context, 5);
				param.leftMargin = ImageUtil.dpToPixel(context, 10);
				staticTag.setLayoutParams(param);
				relativeLayout.addView(staticTag);
			}
		} catch (final Exception e) {
			Log.e(LOG_TAG, "Problem loading resources. Switch to failsave state");
			// resource manipulated, go to failsafe state
			relativeLayout.removeAllViews();
		}
		relativeLayout.setVisibility(View.VISIBLE);
	}

}
