package unnamed;

import com.evvivo.architect.VideoManager;

public final class VideoManagerListener implements VideoListener {
	final VideoManager videoManager;

	public VideoManagerListener(final VideoManager videoManager1) {
		videoManager = videoManager1;
	}

	@Override
	public final void onUpdateVideoTextureId(final long cookie, final int texId, final float timeStamp, final float[] matrix) {
		if (VideoManager.getVideoListener(videoManager) != null) {
			VideoManager.getVideoListener(videoManager).onUpdateVideoTextureId(cookie, texId, timeStamp, matrix);
		}
	}

	@Override
	public final void onVideoError(final long cookie, final String message) {
		if (VideoManager.getVideoListener(videoManager) != null) {
			VideoManager.getVideoListener(videoManager).onVideoError(cookie, message);
		}
	}

	@Override
	public final void onVideoFinishedPlaying(final long cookie, final int playerId) {
		final boolean contains = VideoManager.isPlayerAssigned(videoManager, cookie);
		if (!contains) {
			VideoManager.getFreePlayerIndices(videoManager).add(playerId);
		}
		if (contains) {
			videoManager.playVideo(cookie, VideoManager.getPlayerIndex(videoManager, cookie));
		} else if (VideoManager.getVideoListener(videoManager) != null) {
			VideoManager.getVideoListener(videoManager).onVideoFinishedPlaying(cookie, playerId);
		}
	}

	@Override
	public final void onVideoLoaded(final long cookie) {
		if (VideoManager.getVideoListener(videoManager) != null) {
			VideoManager.getVideoListener(videoManager).onVideoLoaded(cookie);
		}
	}

	@Override
	public final void onVideoStartsPlaying(final long cookie, final int playerId) {
		// Any old entry is removed first; a playerId of zero or less leaves the cookie with no
		// entry.
		if (VideoManager.getPlayerIndexByVideo(videoManager).containsKey(cookie)) {
			VideoManager.getPlayerIndexByVideo(videoManager).remove(Long.valueOf(cookie));
		}
		if (playerId > 0) {
			VideoManager.getPlayerIndexByVideo(videoManager).put(cookie, playerId);
		}
	}
}
