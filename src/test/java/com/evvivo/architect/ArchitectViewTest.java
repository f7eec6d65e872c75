package com.evvivo.architect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.evvivo.tools.activities.MediaPlayerActivity;

import it.jalmenia.atlab.androidappmobile.fragments.arnavigation.ARNavigationFragment_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import unnamed.ArchitectHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ArchitectViewTest {

	@Test
	public void loadsTheWorldWithTheArchitectLibraryAndFollowsTheLifeCycle() {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		controller.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new ARNavigationFragment_()).commitNow();

		ArchitectView view = (ArchitectView) controller.get().findViewById(
				it.jalmenia.atlab.androidappmobile.gal.R.id.architectView);
		String page = shadowOf((WebView) view.getChildAt(2)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("var architect = {};"));
		assertFalse(page, page.contains("src=\"architect://"));

		controller.pause().resume().pause().stop().destroy();
	}

	@Test
	public void fullScreenVideoPlaysAsOftenAsAskedThenCloses() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ArchitectHelper.playVideo(host, 7L, "file:///sdcard/tour.mp4", 2);
		Intent started = shadowOf(host).getNextStartedActivity();
		MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, started).setup().get();

		ShadowVideoView video = shadowOf(MediaPlayerActivity.c(player));
		assertEquals("file:///sdcard/tour.mp4", video.getVideoURIString());
		assertTrue(MediaPlayerActivity.c(player).isPlaying());
		video.getOnCompletionListener().onCompletion(null);
		assertFalse(player.isFinishing());
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}
}
