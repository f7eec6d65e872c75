package unnamed;

import com.evvivo.architect.VideoManager;

public final class VideoManagerListener implements VideoListener {
	final VideoManager videoManager;

	public VideoManagerListener(final VideoManager videoManager1) {
		videoManager = videoManager1;
	}

	@Override
	public final void onUpdateVideoTextureId(final long cookie, final int texId, final float timeStamp, final float[] matrix) {
		if (VideoManager.c(videoManager) != null) {
			VideoManager.c(videoManager).onUpdateVideoTextureId(cookie, texId, timeStamp, matrix);
		}
	}

	@Override
	public final void onVideoError(final long cookie, final String message) {
		if (VideoManager.c(videoManager) != null) {
			VideoManager.c(videoManager).onVideoError(cookie, message);
		}
	}

	@Override
	public final void onVideoFinishedPlaying(final long cookie, final int playerId) {
		final boolean contains = VideoManager.a(videoManager, cookie);
		if (!contains) {
			VideoManager.b(videoManager).add(playerId);
		}
		if (contains) {
			videoManager.a(cookie, VideoManager.b(videoManager, cookie));
		} else if (VideoManager.c(videoManager) != null) {
			VideoManager.c(videoManager).onVideoFinishedPlaying(cookie, playerId);
		}
	}

	@Override
	public final void onVideoLoaded(final long cookie) {
		if (VideoManager.c(videoManager) != null) {
			VideoManager.c(videoManager).onVideoLoaded(cookie);
		}
	}

	@Override
	public final void onVideoStartsPlaying(final long cookie, final int playerId) {
		// Any old entry is removed first; a playerId of zero or less leaves the cookie with no
		// entry.
		if (VideoManager.a(videoManager).containsKey(cookie)) {
			VideoManager.a(videoManager).remove(Long.valueOf(cookie));
		}
		if (playerId > 0) {
			VideoManager.a(videoManager).put(cookie, playerId);
		}
	}
}
