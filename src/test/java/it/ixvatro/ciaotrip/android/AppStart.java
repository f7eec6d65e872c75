/*
 * Drives the app through up to five screens in one JUnit run. Each round launches the current
 * intent, lets it work for four seconds, renders its decor view to a 480x800 PNG, prints its texts
 * and those of any dialog still showing, then waits up to six seconds for the next started
 * activity. The chain ends early once no activity is started, because the intent becomes null. The
 * server is stopped only when the loop finishes without an exception.
 */
package it.ixvatro.ciaotrip.android;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * The app's start, as its host runs it (not a test): the stand-in server is started, the
 * manifest's launcher activity is launched, and each activity the app starts is followed. Every
 * screen reached is saved as a PNG under target/screens/ and its visible texts are printed.
 * Run it with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// One bitmap made, and its pixels copied to a buffer, on the main thread before the image
		// loaders decode theirs on background threads: native graphics and their JNI class lookups
		// (java.nio buffers) first set up from a background thread aborted runs on Arm.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		StandInServer.start();
		Screens.placeDevice();
		Application app = RuntimeEnvironment.getApplication();
		// The manifest's launch intent; if the package has no launcher activity this is null, the
		// loop never runs and no screen is saved.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		File dir = new File("target/screens");
		// The mkdirs result is ignored, so an existing directory is fine; files from an earlier
		// run with the same names are overwritten.
		dir.mkdirs();
		for (int screen = 1; intent != null && screen <= 5; screen++) {
			Activity activity = Screens.launch(intent);
			Screens.settle(4000);
			View decor = activity.getWindow().getDecorView();
			// Zero-padded order plus activity class name, for example the third screen of
			// MainActivity_ becomes 03-MainActivity_.
			String name = String.format("%02d-%s", screen, activity.getClass().getSimpleName());
			save(decor, new File(dir, name + ".png"));
			System.out.println("== " + name + ": " + Screens.visibleTexts(decor));
			// Robolectric returns the most recent dialog, which may have been opened on an earlier
			// screen, so only one still showing is printed.
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("   dialog: " + Screens.visibleTexts(dialog.getWindow().getDecorView()));
			}
			// A null result ends the loop before the five-screen limit.
			intent = Screens.nextStarted(6000);
		}
		StandInServer.stop();
	}

	/**
	 * The decor view is measured and laid out at a fixed 480x800 size before drawing, so every PNG
	 * has the same size whatever the window reports. PNG is lossless, so the quality value 100 has
	 * no effect on the output.
	 */
	private static void save(View decor, File file) throws Exception {
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
