package unnamed;

import com.evvivo.architect.VideoManager;

/**
 * Relays video events to the VideoListener held by a VideoManager, dropping them when none is set,
 * and keeps the manager's player records. A start event records which player index shows the
 * video. A finished video that is still assigned is played again on its index instead of being
 * reported. An unassigned one returns its player id to the free list and is reported.
 */
public final class VideoManagerListener implements VideoListener {
	final VideoManager videoManager;

	public VideoManagerListener(final VideoManager videoManager1) {
		videoManager = videoManager1;
	}

	@Override
	public final void onUpdateVideoTextureId(final long videoId, final int textureId, final float aspectRatio, final float[] matrix) {
		if (VideoManager.getVideoListener(videoManager) != null) {
			VideoManager.getVideoListener(videoManager).onUpdateVideoTextureId(videoId, textureId, aspectRatio, matrix);
		}
	}

	@Override
	public final void onVideoError(final long videoId, final String message) {
		if (VideoManager.getVideoListener(videoManager) != null) {
			VideoManager.getVideoListener(videoManager).onVideoError(videoId, message);
		}
	}

	@Override
	public final void onVideoFinishedPlaying(final long videoId, final int playerId) {
		// Example: if video 7 finishes on player 2 while still assigned, it replays on its stored
		// index. If unassigned, player 2 joins the free indices and the listener is told.
		final boolean contains = VideoManager.isPlayerAssigned(videoManager, videoId);
		if (!contains) {
			VideoManager.getFreePlayerIndices(videoManager).add(playerId);
		}
		if (contains) {
			videoManager.playVideo(videoId, VideoManager.getPlayerIndex(videoManager, videoId));
		} else if (VideoManager.getVideoListener(videoManager) != null) {
			VideoManager.getVideoListener(videoManager).onVideoFinishedPlaying(videoId, playerId);
		}
	}

	@Override
	public final void onVideoLoaded(final long videoId) {
		if (VideoManager.getVideoListener(videoManager) != null) {
			VideoManager.getVideoListener(videoManager).onVideoLoaded(videoId);
		}
	}

	@Override
	public final void onVideoStartsPlaying(final long videoId, final int playerId) {
		// Any old entry is removed first; a playerId of zero or less leaves the videoId with no
		// entry.
		if (VideoManager.getPlayerIndexByVideo(videoManager).containsKey(videoId)) {
			VideoManager.getPlayerIndexByVideo(videoManager).remove(Long.valueOf(videoId));
		}
		if (playerId > 0) {
			VideoManager.getPlayerIndexByVideo(videoManager).put(videoId, playerId);
		}
	}
}
