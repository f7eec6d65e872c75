/*
 * Covers the augmented-reality view in two ways. The first test parses a POI product from JSON,
 * attaches a category, opens its detail screen, taps the AR button and builds the AR activity that
 * was started. It then inspects the ArchitectView's children: the WebView at index 2 for the page
 * it loaded, and the camera layer at index 0, whose private camera is reached by reflection and
 * followed through preview and release. The second test plays a video through ArchitectHelper and
 * fires the player's completion callback by hand to count the repeats.
 */
package it.jalmenia.atlab.androidappmobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.evvivo.architect.ArchitectView;
import com.evvivo.tools.activities.MediaPlayerActivity;

import it.ixvatro.ciaotrip.android.Screens;
import it.ixvatro.ciaotrip.android.activities.ProductDetailsActivity_;
import it.ixvatro.ciaotrip.android.model.Category;
import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.parser.ProductParser;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowVideoView;

import unnamed.ArchitectHelper;
import unnamed.CameraPreview2;

@RunWith(RobolectricTestRunner.class)
public class ARNavigationTest {

	@Test
	public void productDetailOpensTheArViewOnItsWorld() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Product product = new ProductParser(app).parse(new JSONObject("{\"items\":[{\"id\":\"1001\",\"shopName\":\"Basilica di Santa Croce\","
				+ "\"shopLat\":\"40.3540\",\"shopLon\":\"18.1741\",\"createdOn\":\"Mon, 15 Dec 2014 00:33:20 +0100\"}]}")).get(0);
		// The parsed product has no category, so one is attached before the product is put into
		// the detail intent.
		product.setCategoryRef(new Category("10", "punti di interesse", "Punti di interesse", "", "/punti-di-interesse", "", ""));
		Intent detail = new Intent(app, ProductDetailsActivity_.class).putExtra("Product", product);
		Screens.launch(detail).findViewById(R.id.poiDetailAR).performClick();
		Intent ar = Screens.nextStarted(3000);
		assertEquals(ARNavigationActivity_.class.getName(), ar.getComponent().getClassName());
		ActivityController<?> controller = Robolectric.buildActivity(ARNavigationActivity_.class, ar).setup();

		ArchitectView view = (ArchitectView) controller.get().findViewById(R.id.architectView);
		// getLastLoadDataWithBaseURL holds the last HTML passed to loadDataWithBaseURL; its data
		// is the page text.
		String page = shadowOf((WebView) view.getChildAt(2)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("var architect = {};"));
		assertFalse(page, page.contains("src=\"architect://"));

		// on a device with a camera the layer's surface is created: the camera opens and previews; closing releases it
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		CameraPreview2 layer = (CameraPreview2) view.getChildAt(0);
		SurfaceView surface = (SurfaceView) layer.getChildAt(0);
		// No real surface is ever created, so the fake holder's callbacks are invoked by hand.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(surface.getHolder());
		// Reads the private field camera by reflection; renaming that field breaks this test.
		Field held = CameraPreview2.class.getDeclaredField("camera");
		held.setAccessible(true);
		Camera camera = (Camera) held.get(layer);
		assertTrue(shadowOf(camera).isPreviewing());

		// Runs through a pause and resume before the teardown; the release is checked only once
		// destroy has run.
		controller.pause().resume().pause().stop().destroy();
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void fullScreenVideoPlaysAsOftenAsAskedThenCloses() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The last argument, 2, is the number of plays; the test checks that the player finishes
		// only after the second completion.
		ArchitectHelper.playVideo(host, 7L, "file:///sdcard/tour.mp4", 2);
		Intent started = shadowOf(host).getNextStartedActivity();
		MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, started).setup().get();

		ShadowVideoView video = shadowOf(MediaPlayerActivity.getPlayerView(player));
		assertEquals("file:///sdcard/tour.mp4", video.getVideoURIString());
		// Playback must already be running once setup returns.
		assertTrue(MediaPlayerActivity.getPlayerView(player).isPlaying());
		// The first completion replays and keeps the screen open; the second reaches the requested
		// count and finishes it. A null player is passed to the listener.
		video.getOnCompletionListener().onCompletion(null);
		assertFalse(player.isFinishing());
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}
}
