/*
 * Lets an Android MediaController drive the player view of a MediaPlayerActivity. It always
 * reports pausing and seeking as allowed and the buffer as 100 percent full. Position, duration,
 * play state, pause, seek and start are passed on to the view.
 */
package unnamed;

import android.widget.MediaController;

import com.evvivo.tools.activities.MediaPlayerActivity;

/**
 * Each call goes to MediaPlayerActivity.getPlayerView and falls back to 0 or false, or does nothing, when it
 * is null.
 */
public final class MediaPlayerControlAdapter implements MediaController.MediaPlayerControl {
	final MediaPlayerActivity activity;

	public MediaPlayerControlAdapter(final MediaPlayerActivity mediaPlayerActivity) {
		activity = mediaPlayerActivity;
	}

	@Override
	public final boolean canPause() {
		return true;
	}

	@Override
	public final boolean canSeekBackward() {
		return true;
	}

	@Override
	public final boolean canSeekForward() {
		return true;
	}

	@Override
	public final int getAudioSessionId() {
		// The session id comes from a reflective call through CameraCompat.invokeMethod on the
		// method name getMediaPlayerAudioSessionId. The returned object is cast to Integer and
		// unboxed.
		return MediaPlayerActivity.getPlayerView(activity) != null ? (Integer) CameraCompat.invokeMethod(MediaPlayerActivity.getPlayerView(activity), "getMediaPlayerAudioSessionId")
				: 0;
	}

	@Override
	public final int getBufferPercentage() {
		// Always 100, so the controller shows the content as fully buffered.
		return 100;
	}

	@Override
	public final int getCurrentPosition() {
		return MediaPlayerActivity.getPlayerView(activity) != null ? MediaPlayerActivity.getPlayerView(activity).getCurrentPosition() : 0;
	}

	@Override
	public final int getDuration() {
		return MediaPlayerActivity.getPlayerView(activity) != null ? MediaPlayerActivity.getPlayerView(activity).getDuration() : 0;
	}

	@Override
	public final boolean isPlaying() {
		return MediaPlayerActivity.getPlayerView(activity) != null ? MediaPlayerActivity.getPlayerView(activity).isPlaying() : false;
	}

	@Override
	public final void pause() {
		if (MediaPlayerActivity.getPlayerView(activity) != null) {
			MediaPlayerActivity.getPlayerView(activity).pause();
		}
	}

	@Override
	public final void seekTo(final int millis) {
		if (MediaPlayerActivity.getPlayerView(activity) != null) {
			MediaPlayerActivity.getPlayerView(activity).seekTo(millis);
		}
	}

	@Override
	public final void start() {
		if (MediaPlayerActivity.getPlayerView(activity) != null) {
			MediaPlayerActivity.getPlayerView(activity).start();
		}
	}
}
