package unnamed;

import android.widget.MediaController;

import com.evvivo.tools.activities.MediaPlayerActivity;

/**
 * Each call goes to MediaPlayerActivity.c and falls back to 0 or false, or does nothing, when it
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
		// The session id is fetched through CameraCompat.invokeMethod by method name.
		return MediaPlayerActivity.c(activity) != null ? (Integer) CameraCompat.invokeMethod(MediaPlayerActivity.c(activity), "getMediaPlayerAudioSessionId")
				: 0;
	}

	@Override
	public final int getBufferPercentage() {
		// Always reports the media as fully buffered.
		return 100;
	}

	@Override
	public final int getCurrentPosition() {
		return MediaPlayerActivity.c(activity) != null ? MediaPlayerActivity.c(activity).getCurrentPosition() : 0;
	}

	@Override
	public final int getDuration() {
		return MediaPlayerActivity.c(activity) != null ? MediaPlayerActivity.c(activity).getDuration() : 0;
	}

	@Override
	public final boolean isPlaying() {
		return MediaPlayerActivity.c(activity) != null ? MediaPlayerActivity.c(activity).isPlaying() : false;
	}

	@Override
	public final void pause() {
		if (MediaPlayerActivity.c(activity) != null) {
			MediaPlayerActivity.c(activity).pause();
		}
	}

	@Override
	public final void seekTo(final int millis) {
		if (MediaPlayerActivity.c(activity) != null) {
			MediaPlayerActivity.c(activity).seekTo(millis);
		}
	}

	@Override
	public final void start() {
		if (MediaPlayerActivity.c(activity) != null) {
			MediaPlayerActivity.c(activity).start();
		}
	}
}
