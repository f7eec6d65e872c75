package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.evvivo.tools.activities.MediaPlayerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;

import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;
import org.jsoup.select.Elements;

/**
 * Helper methods to read the Architect JavaScript library and assets, inject
 * the library into a document, play videos and query the display.
 */
public final class ArchitectHelper {

    private static SoftReference<Bitmap> bitmapCache = new SoftReference<Bitmap>(null);

    /**
	 * Reads the architect file from the resources into a String.
	 *
	 */
	private static String readArchitectJs(final Context context) {

		// read architect.js from resources folder
		String architectSdkJS = null;

		try {

			// Looked up on the classpath of the context's class first, otherwise read from
			// /architect.js at the file system root. Any failure yields null.
			final InputStream inputStream = context.getClass().getResourceAsStream("/architect.js");
			final BufferedReader architectSdkJsReader;
			if (null != inputStream) {
				architectSdkJsReader = new BufferedReader(new InputStreamReader(inputStream));
			} else {
				architectSdkJsReader = new BufferedReader(new FileReader(new File("/architect.js")));
			}

			architectSdkJS = readStream(architectSdkJsReader);
		} catch (final Exception ex) {
			// ignored, null is returned
		}

		return architectSdkJS;
	}

    /**
     * Reads the given input stream into a String.
     *
     * @param bufferedReader The stream to read.
     * @return The String content.
     * @throws IOException Thrown if there is an error reading the file.
     */
    private static String readStream(BufferedReader bufferedReader) throws IOException {

        final StringBuilder streamBuilder = new StringBuilder();

        String line;
        while ((line = bufferedReader.readLine()) != null) {
            // readLine strips \n, \r or \r\n, so every line ends with a single \n in the result,
            // the last one included.
            streamBuilder.append(line).append("\n");
        }

        bufferedReader.close();

        return streamBuilder.toString();
    }

	/**
	 * Reads the given asset file from /assets into a String.
	 *
	 * @param fileName The path of the asset inside /assets.
	 * @param context  The context to open the asset.
	 * @return The String content of the asset.
	 */
	public static String readAsset(final String fileName, final Context context) {

		final StringBuffer buf = new StringBuffer();
		InputStream is = null;
		BufferedReader in;

		// A missing asset returns an empty string; a read error returns the lines read before it.
		try {

			is = context.getResources().getAssets().open(fileName);
			in = new BufferedReader(new InputStreamReader(is));
			String str;

			for (str = in.readLine(); str != null; str = in.readLine()) {
				buf.append(str);
				buf.append('\n');
			}

		} catch (final IOException e) {
			// ignored, the content read so far is returned
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (final IOException ignored) {
                    //ignore exception
				}
			}
		}

		return buf.toString();
	}

	public static void playVideo(final Activity activity, final long mediaId,
                                        final String mediaUri, final int playTimes) {

		// runOnUiThread runs the block at once when already on the UI thread, otherwise posts it.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// These extra names and the "video" type are what the player activity receives;
				// renaming them changes that contract.
				final Intent mediaActivity = new Intent(activity, MediaPlayerActivity.class);
				mediaActivity.putExtra("mediaId", mediaId);
				mediaActivity.putExtra("mediaUri", mediaUri);
				mediaActivity.putExtra("mediatype", "video");
				mediaActivity.putExtra("mediaPlayTimes", playTimes);
				activity.startActivity(mediaActivity);
			}
		});
	}

	/**
	 * Injects the Architect JavaScript library in a webpage represented by a jsoup document.
	 *
	 * @param doc     Input jsoup document.
	 * @param context The context to use for reading resources.
	 * @return Whether the architect script tag was found and replaced.
	 */
	public static boolean injectArchitectScript(final Document doc, final Context context) {
		// Get all script tags
		final Elements eles = doc.getElementsByTag("script");
		for (final Element element : eles) {
			// Look for the architect script tag
			final Attributes scriptAttrs = element.attributes();
			if (scriptAttrs.get("src") != null) {
				final String src = scriptAttrs.get("src");
				// Exact match on the src value. Only the first matching tag is replaced, then the
				// method returns.
				if (src.equals("architect://architect.js")) {
					// This is the tag that we want to replace
					// Read in the architect file
					final String scriptContents = ArchitectHelper.readArchitectJs(context);
					// A missing or unreadable script leaves the tag in place and reports no injection.
					if (scriptContents == null) {
						return false;
					}
					// Replace the script tag
					element.replaceWith(new Element(Tag.valueOf("script"), "").attr("type",
									"text/javascript").appendChild(new DataNode(scriptContents)));
					return true;
				}
			}

		}
		return false;
	}


	public static InputStream openArchitectJsStream(final Context context) {
		// Returns null when the resource is not on the classpath.
		return context.getClass().getResourceAsStream("/architect.js");
	}


	/**
	 * Returns the SDK cache folder.
	 *
	 * @return The cache folder.
	 */
	public static File getSdkCacheDir(final Context context) {
		File dir;
		try {
			// Only an exception switches to the plain cache directory.
			dir = new File(context.getCacheDir(), "evvivo-sdk");

			if (!dir.exists()) {
				dir.mkdirs();
			}
		} catch (final Exception e) {
			dir = context.getCacheDir();
		}

		return dir;
	}

	/**
	 * Returns whether the display rotation (90 or 270 degrees) and the landscape shape of the
	 * current display metrics disagree, which is the case on devices whose natural orientation
	 * is landscape.
	 *
	 * @param context The context to use for retrieval of the WindowManager.
	 * @return The result of the comparison.
	 */
	public static boolean isRotatedFromNaturalOrientation(final Context context) {
		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final Display defaultDisplay = windowManager.getDefaultDisplay();
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		final int rotation = defaultDisplay.getRotation();

		defaultDisplay.getMetrics(displayMetrics);

		// > binds tighter than ^. A landscape-natural device at rotation 0 with 1280x800 gives
		// false ^ true = true; a phone at rotation 90 with 1280x720 gives true ^ true = false.
		return (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) ^ displayMetrics.widthPixels > displayMetrics.heightPixels;
	}
}
