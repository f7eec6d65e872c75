/*
 * Callbacks keyed by video id: loaded, start with a play count, new texture with aspect ratio and
 * matrix, finished on a player index, error.
 */
package unnamed;

/**
 * Events of the videos shown in the AR view.
 */
public interface VideoListener {

	void onUpdateVideoTextureId(long videoId, int textureId, float aspectRatio, float[] matrix);

	void onVideoError(long videoId, String message);

	void onVideoFinishedPlaying(long videoId, int playerIndex);

	void onVideoLoaded(long videoId);

	void onVideoStartsPlaying(long videoId, int playTimes);
}
