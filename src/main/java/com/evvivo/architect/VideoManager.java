package com.evvivo.architect;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ArchitectHelper;
import unnamed.CameraCompat;
import unnamed.MediaPlayerPool;
import unnamed.RenderLifecycle;
import unnamed.VideoListener;
import unnamed.VideoListenerHost;
import unnamed.VideoManagerListener;

/**
 * Manages the videos shown by the renderer: loads, plays, pauses and releases them on media players
 * and provides pause/resume/destroy and a video listener.
 */
public class VideoManager implements RenderLifecycle, VideoListenerHost {

    final Activity activity;  // the currently active activity
    // Concurrent maps because loader threads and player callbacks use them while the render thread
    // iterates and changes them.
    final Map<Long, VideoEntry> videoEntries = new java.util.concurrent.ConcurrentHashMap<>(); // a map to store all the current videos (one entry per video)
    final Map<Long, VideoTexture> videoTextures = new java.util.concurrent.ConcurrentHashMap<>();  // a map to store all the video textures (Android)
    final Map<Long, MediaPlayer> mediaPlayers = new java.util.concurrent.ConcurrentHashMap<>(); // a map to store all the mediaplayers
    /**
     * The pool caps simultaneous videos with their own player at 10; index i of freePlayerIndices
     * refers to slot i of this array.
     */
    final MediaPlayer[] mediaPlayerPool = new MediaPlayer[10]; // pool of at most 10 media players
    /**
     * Copy-on-write lists because background loader threads and player callbacks change them while
     * other threads may be iterating; each iteration sees a snapshot.
     */
    private final List<Integer> freePlayerIndices = new java.util.concurrent.CopyOnWriteArrayList<>(); // indices of the media players that are free to use
    private final List<VideoEntry> pendingLoads = new java.util.concurrent.CopyOnWriteArrayList<>(); // temporary list of videos to load
    private final List<Long> pendingUnloads = new java.util.concurrent.CopyOnWriteArrayList<>(); // temporary list of videos to unload
    private boolean hasPendingUnloads = false;
    private final HashMap<Long, Integer> playerIndexByVideo = new HashMap<>();
    private VideoListener videoListener = null;  // the global video listener
    private boolean hasPendingLoads = false;
    private boolean useExternalTexture = false;   // uses external / EGL-based textures
    private boolean extensionsChecked = false;
    /**
     * SurfaceTexture frames can only be sampled through the external OES target, so every video
     * texture is bound here, not to GL_TEXTURE_2D.
     */
    private static int textureTarget = android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES;

    final VideoListener renderCallback = new VideoManagerListener(this); // listener for callbacks from the video manager

    /**
     * One array shared by all videos, overwritten for each video just before its
     * onUpdateVideoTextureId call; a receiver that keeps it must copy it.
     */
    float [] textureMatrix = new float[16]; // the current texture matrix (requirement for using external textures)
    enum VideoStatus { INIT, PLAYING, PAUSED, STOPPED, PREPARING, PREPARED, ERROR }

    public VideoManager(Activity parentActivity)
    {
        super();
        activity = parentActivity; // set the current activity and indexPool

        // add all possible indices to the mediaplayerPool
        for (int i = 0; i < mediaPlayerPool.length; ++i) {
            freePlayerIndices.add(i);
        }
    }

    /**
     * VideoTexture represents a single video texture
     */
    public final class VideoTexture {
        public Object surfaceTexture;       //  based on the OES_egl_image_external extension specification
        public int textureId;               //  the imported texture id
        public float aspectRatio;           // aspect ratio for the current texture ID (NOTE: each VideoTexture has its own aspect ratio)
    }

    /**
     * VideoEntry represents a single video entry
     */
    public final class VideoEntry {
        public String path;             // the fully qualified path to the video asset
        public VideoStatus status;      // status of the video (uninitialized/stopped/playing/paused)
        public Integer playerIndex;     // the current mediaplayer index assigned to this video entry
        public long videoId;            // the unique videoId for this video
        public boolean looping;         // display video in a loop?
        public Integer seekPosition;    // the last seekPosition
        public int textureId;           // the texture id
        public boolean isLoaded;        // true if the video is completely loaded
        public boolean startNotified;   // true if we send the video start event once
        public boolean playOnPrepared;  // true if the video should start playing once it is prepared
    }

    /**
     * An action executed on the media player of a video.
     */
    abstract static class PlayerAction {
        protected abstract void execute(MediaPlayer player);
    }

    /**
     * withPlayer executes the given action on the media player of a video, if the video has one
     */
    private synchronized void withPlayer(long videoId, PlayerAction action) {
        MediaPlayer player = mediaPlayers.get(videoId);
        if (player == null) {
            return;
        }

        action.execute(player);
    }

    /**
     * prepares a single video (without external textures the entry is only registered and reported as loaded,
     * otherwise a new OpenGL texture is created and a media player is prepared for the video)
     */
    private void prepareVideo(final VideoEntry entry) {

        // create a texture and a media player for the video
        if (useExternalTexture || entry == null) {

            VideoTexture videoTexture = new VideoTexture();

            // create the necessary OpenGL texture
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            int textureId = textures[0];

            GLES20.glBindTexture(textureTarget, textureId);
            // External textures allow no mipmaps and only CLAMP_TO_EDGE wrapping, so these
            // parameters stay within what the extension accepts.
            GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

            videoTexture.surfaceTexture = new android.graphics.SurfaceTexture(textureId);
            videoTexture.textureId = textureId;

            // check that the texture was created
            final boolean isValid = videoTexture.surfaceTexture != null && videoTexture.textureId > 0;
            if (isValid && videoTexture.surfaceTexture != null) {

                if (entry != null) {
                    entry.textureId = videoTexture.textureId;
                    // until its player is prepared, a play request only marks it to play once prepared
                    entry.status = VideoStatus.PREPARING;
                }
                videoEntries.put(entry.videoId, entry );
                videoTextures.put(entry.videoId, videoTexture);

                final long videoId = entry.videoId;

                // Player setup runs off the render thread so that opening assets and setting data
                // sources does not stall rendering; only the GL work above needs the render
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            // make sure a media player is still free
                            if (getFreePlayerIndices(VideoManager.this).size() <= 0) {
                                throw new IOException("Too many mediaplayers in use");
                            }

                            // take the free index at once, so that no other loader thread gets the same one
                            final Integer playerIndex = (Integer) getFreePlayerIndices(VideoManager.this).remove(0);

                            // check if the mediaPlayer is available (or we need to reinitialize / reset the mediaplayer in order to reuse it)
                            if (mediaPlayerPool[playerIndex] == null) {
                                mediaPlayerPool[playerIndex] = new MediaPlayer();
                            } else {
                                mediaPlayerPool[playerIndex].reset();
                            }

                            // check if we have a valid video entry
                            VideoEntry entry = videoEntries.get(videoId);
                            if (entry == null) {
                                throw new IOException(" play video for not created instance");
                            }

                            // get the shared file path
                            String videoPath = entry.path;

                            // update player relations (player<->video)
                            entry.playerIndex = playerIndex;

                            // update loop parameter for video
                            final boolean looping = entry.looping;

                            final MediaPlayer player = mediaPlayerPool[playerIndex];

                            // set the onError listener on the current mediaplayer
                            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    // free the current playerIndex
                                    getFreePlayerIndices(VideoManager.this).add(playerIndex);

                                    VideoEntry videoEntry = videoEntries.get(videoId);
                                    if (videoEntry != null) {
                                        videoEntry.status = VideoStatus.ERROR;
                                        String errorStr = "";
                                        String whatStr;
                                        switch (what) {
                                            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                                                whatStr = "Media player died";
                                                break;
                                            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                                                whatStr = "The video is streamed and its container is not valid for progressive playback";
                                                break;
                                            default:
                                                whatStr = "";
                                                break;
                                        }

                                        switch (extra) {

                                            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                                                errorStr = "Videofile not supported";
                                                break;
                                            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                                                errorStr = "Unrecognized video file";
                                                break;
                                            case MediaPlayer.MEDIA_ERROR_IO:
                                                errorStr = "Network error. Wrong filename?";
                                                break;
                                            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                                                errorStr = "Network timed out while streaming video";
                                                break;
                                            default:
                                                break;
                                        }

                                        // update callback
                                        renderCallback.onVideoError(videoId, "Error while loading the video. (" + whatStr + " " + errorStr + " )");
                                    }
                                    // Returning true marks the error as handled, so MediaPlayer
                                    // does not also call the completion listener.
                                    return true;
                                }
                            });

                            // set the onVideoSizeChanged listener on the current mediaplayer (NOTE: different videos can have different aspect ratios!)
                            player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                                @Override
                                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                                    // For example, 1920x1080 gives about 1.78; with a height of 0
                                    // the float division yields Infinity or NaN, not an exception.
                                    final float aspectRatio = (float) width / height;
                                    VideoTexture videoTexture = videoTextures.get(videoId);
                                    if (videoTexture != null) {
                                        videoTexture.aspectRatio = aspectRatio;
                                    }
                                }
                            });

                            // set the onCompletion listener
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {

                                    // update callback
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            renderCallback.onVideoFinishedPlaying(videoId, playerIndex);
                                        }
                                    });
                                }
                            });

                            // set the onPrepared Listener
                            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    VideoEntry preparedEntry = videoEntries.get(videoId);
                                    if (preparedEntry != null) {
                                        preparedEntry.status = VideoStatus.PREPARED;
                                        // resume video if necessary
                                        if (preparedEntry.seekPosition >= 0) {
                                            player.seekTo(preparedEntry.seekPosition);
                                            float aspectRatio = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
                                            renderCallback.onUpdateVideoTextureId(preparedEntry.videoId, preparedEntry.textureId, aspectRatio, null);
                                        }
                                        // play the finished buffered video? It plays as it was asked: in a loop
                                        // (-1), or once.
                                        if (preparedEntry.playOnPrepared) {
                                            playVideo(videoId, preparedEntry.looping ? -1 : 1);
                                            // Cleared after starting so a later prepare of the
                                            // same entry does not start playback by itself.
                                            preparedEntry.playOnPrepared = false;
                                        }
                                        // notify callback
                                        if (!preparedEntry.startNotified) {
                                            renderCallback.onVideoLoaded(videoId);
                                        }
                                    }
                                }
                            });

                            // set the proper video url
                            if (videoPath.contains("/android_asset/")) {
                                // Assets live inside the APK, so they are opened as a descriptor
                                // with an offset and length, not as a path.
                                AssetFileDescriptor descriptor = activity.getAssets().openFd( MediaPlayerPool.stripAssetPrefix(videoPath) );
                                player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                                // MediaPlayer no longer needs the descriptor once setDataSource
                                // has returned, so it is closed right away.
                                descriptor.close();
                            } else {
                                player.setDataSource(videoPath.startsWith("file://") ? videoPath.substring(7) : videoPath);
                            }

                            VideoTexture videoTexture = videoTextures.get(videoId);

                            // set the proper surface
                            Surface surface = new Surface((SurfaceTexture) videoTexture.surfaceTexture);
                            player.setSurface(surface);
                            // Only this Java wrapper is released; the player keeps the surface it
                            // was given, and frames keep arriving in the SurfaceTexture.
                            surface.release();

                            player.setLooping(looping);

                            // store mediaPlayer for later use
                            mediaPlayers.put(videoId, player );

                            // prepare the video asynchronously
                            player.prepareAsync();

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "Exception when playing video " + e.getMessage());
                            // Any failure in this setup marks the entry as failed, gives its media
                            // player back to the pool and is reported to the renderer as a video
                            // error.
                            VideoEntry failedEntry = videoEntries.get(videoId);
                            if (failedEntry != null) {
                                failedEntry.status = VideoStatus.ERROR;
                                releasePlayerIndex(failedEntry.playerIndex);
                            }
                            renderCallback.onVideoError(videoId, "General error while preparing video");
                        }
                    }
                }).start();
            } else {
                Log.e(TAG, "Could not create OpenGL texture");
            }
        } else {
            // without external textures the video is only registered and reported as loaded
            entry.isLoaded = true;
            // Without external textures no GL texture or player is made here; playback goes
            // through ArchitectHelper.playVideo.
            videoEntries.put(entry.videoId, entry);
            renderCallback.onVideoLoaded(entry.videoId);
        }
    }

    static final String TAG = VideoManager.class.getSimpleName();

    public static HashMap getPlayerIndexByVideo(VideoManager videoManager) {
        return videoManager.playerIndexByVideo;
    }

    public static boolean isPlayerAssigned(VideoManager videoManager, long videoId) {
        int index = videoManager.findPlayerIndex(videoId);
        return (index > 0);
    }

    public static int getPlayerIndex(VideoManager videoManager, long videoId) {
        return videoManager.findPlayerIndex(videoId);
    }

    public static List getFreePlayerIndices(VideoManager videoManager) {
        return videoManager.freePlayerIndices;
    }

    /** Gives a held player index back to the pool, once. */
    private void releasePlayerIndex(Integer playerIndex) {
        if (playerIndex != null && !freePlayerIndices.contains(playerIndex)) {
            freePlayerIndices.add(playerIndex);
        }
    }

    /**
     * resets the player to the initial state
     * @param videoId the videoId to reset
     */
    private synchronized void resetPlayer(final long videoId) {
        withPlayer(videoId, new PlayerAction() {
            @Override
            protected void execute(MediaPlayer player) {
                boolean reset = true;

                Integer pos = 0;
                // The position is only read while playing; otherwise pos stays 0 and the check
                // below keeps the earlier seekPosition.
                if (player.isPlaying()) {
                    player.pause();
                    pos = player.getCurrentPosition(); // pause at the current position
                }

                // reset the player for reuse
                if (reset) {
                    player.setSurface(null);
                    // After reset the player has no data source, so the video must be prepared
                    // again before it can play.
                    player.reset();
                }

                VideoEntry videoEntry = videoEntries.get(videoId);
                if (videoEntry != null) {
                    VideoStatus lastState = videoEntry.status;
                    videoEntry.status = VideoStatus.PAUSED;
                    if (reset && lastState == VideoStatus.PLAYING) {
                        // A video that was playing before the pause starts again by itself once it
                        // is prepared again.
                        videoEntry.playOnPrepared = true;
                    }
                    if (pos > 0) {
                        videoEntry.seekPosition = pos;
                    }
                }
            }
        });
    }

    public static VideoListener getVideoListener(VideoManager videoManager) {
        return videoManager.videoListener;
    }

    /**
     * resumes all relevant video entries
     */
    private synchronized void resumeAllVideos() {
        // iterate through all entries and play the videos on the proper texture
        for (VideoEntry videoEntry : videoEntries.values()) {

            if (useExternalTexture) {
                if (videoEntry.status == VideoStatus.PAUSED) {
                    // -10 marks the entry for updateTexture, which prepares it again on the render
                    // thread.
                    videoEntry.textureId = -10;
                }
            } else if (videoEntry.status == VideoStatus.PLAYING) {
                // Without external textures, playback outside the renderer is reported as finished
                // and the entry stopped.
                if (videoListener != null) {
                    videoListener.onVideoFinishedPlaying(videoEntry.videoId, videoEntry.playerIndex != null ? videoEntry.playerIndex : -1);
                }
                videoEntry.status = VideoStatus.STOPPED;
            }
        }
    }

    /**
     * finds the corresponding player index for a video
     * @param videoId the videoId to check
     * @return returns the assigned player index (or -1)
     */
    private int findPlayerIndex(long videoId) {

        if (playerIndexByVideo != null && playerIndexByVideo.containsKey(videoId)) {
            return playerIndexByVideo.get(videoId);
        }
        return -1;
    }

    /**
     * pauses all playing or paused videos and frees their media players (only when external textures are used).
     */
    private synchronized void pauseAllVideos() {

        for (VideoEntry videoEntry : videoEntries.values()) {

            if (useExternalTexture) {
                // Only an entry that holds a player gives it back; it holds none again until it is
                // prepared anew.
                if ((videoEntry.status == VideoStatus.PLAYING || videoEntry.status == VideoStatus.PAUSED) && videoEntry.playerIndex != null) {
                    // pause video
                    resetPlayer(videoEntry.videoId);
                    // -1 is sent to the renderer with aspect 1.0 and no matrix while the video has
                    // no texture.
                    videoEntry.textureId = -1;
                    videoEntry.status = VideoStatus.PAUSED;
                    renderCallback.onUpdateVideoTextureId(videoEntry.videoId, videoEntry.textureId, 1.0f, null);

                    // unassign mediaPlayer (a video that finished playing has given it back already)
                    releasePlayerIndex(videoEntry.playerIndex);
                    videoEntry.playerIndex = null;
                }
            }
        }
    }

    private synchronized void releaseAll() {

        if (videoEntries != null){
            videoEntries.clear();
        }

        if (videoTextures != null) {
            videoTextures.clear();
        }

        if (mediaPlayerPool != null) {
            // release all mediaPlayerPool
            for (MediaPlayer mediaPlayer : mediaPlayerPool) {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
            }
        }

        if (freePlayerIndices != null) {
            // With the free list empty, every later load fails with "Too many mediaplayers in
            // use"; destroy leaves no way to get a player.
            freePlayerIndices.clear();
        }
    }

    public final synchronized void playVideo(final long videoId, final int currentTime) {

        try {
            final VideoEntry videoEntry = videoEntries.get(videoId);
            final MediaPlayer player = mediaPlayers.get(videoId);

            if (!useExternalTexture) {
                if (currentTime >= 0) {
                    // The renderer gets currentTime - 1, so a currentTime of 0 is reported as -1.
                    renderCallback.onVideoStartsPlaying(videoId, currentTime-1);
                }
                videoEntry.status = VideoStatus.PLAYING;
                ArchitectHelper.playVideo(activity, videoId, videoEntry.path, currentTime);
            } else if (videoEntry.status == VideoStatus.STOPPED) {
                videoEntry.status = VideoStatus.PREPARING;
                videoEntry.playOnPrepared = true;
                player.prepareAsync();
            } else if (videoEntry.status == VideoStatus.PREPARING) {
                // Played once prepared, looping as asked.
                videoEntry.playOnPrepared = true;
                videoEntry.looping = currentTime >= 0 ? false : true;
            } else {
                // A negative currentTime means looping playback: -1 loops and sends no start
                // callback to the renderer.
                player.setLooping(currentTime >= 0 ? false : true);
                videoEntry.looping = currentTime >= 0 ? false : true;
                player.start();

                videoEntry.status = VideoStatus.PLAYING;
                if (currentTime >= 0) {
                    renderCallback.onVideoStartsPlaying(videoId, currentTime-1);
                }
                if (!videoEntry.startNotified) {
                    // The global listener gets the start event only once per entry.
                    videoEntry.startNotified = true;
                    if (videoListener != null) {
                        videoListener.onVideoStartsPlaying(videoId, currentTime-1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception when playing video " + e.getMessage());

            renderCallback.onVideoError(videoId, "General error while ");
        }
    }

    @Override
    public final void setVideoListener(VideoListener listener) {
        // store the videoListener
        this.videoListener = listener;
    }

    /**
     * update the video texture (and surfacetexture)
     */
    @Override
    public final void updateTexture() {

        // check external-texture requirements once
        if (!extensionsChecked) {
            // glGetString needs a current GL context, so this check can only run on the render
            // thread; it runs once per manager.
            final String extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
            // The Surface(SurfaceTexture) constructor used for the player output exists only from
            // API level 14.
            if (extensions != null && extensions.contains("GL_OES_EGL_image_external") && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                useExternalTexture = true;
            }
            extensionsChecked = true;
        }

        // handle pending unloads
        if (hasPendingUnloads) {

            // Unloads run before loads, so an id that is unloaded and loaded again before the same
            // frame ends up loaded.
            for (Long i : pendingUnloads) {
                final long videoId = i;

                withPlayer(videoId, new PlayerAction() {
                    @Override
                    protected void execute(MediaPlayer player) {
                        VideoEntry videoEntry = videoEntries.get(videoId);
                        if (videoEntry != null) {
                            // Players in the ERROR state are not reset; their index went back to
                            // the pool with the error.
                            if (videoEntry.status != VideoStatus.ERROR) {
                                player.reset();
                                releasePlayerIndex(videoEntry.playerIndex);
                            }
                        }
                        // These removals only happen when the video has a media player; otherwise
                        // withPlayer skips the whole action.
                        videoEntries.remove(videoId);
                        videoTextures.remove(videoId);
                        mediaPlayers.remove(videoId);
                    }
                });
            }
            pendingUnloads.clear();
            hasPendingUnloads = false;
        }

        // handle pending loads
        if (hasPendingLoads) {
            // prepareVideo creates GL textures, so loads are deferred to this method on the render
            // thread.
            for (VideoEntry videoEntry : pendingLoads) {
                // load the defined videos
                prepareVideo(videoEntry);
            }
            pendingLoads.clear();
            hasPendingLoads = false;
        }

        // no need to update textures if the requirements were checked and external textures are not used
        if (extensionsChecked && !useExternalTexture) {
            return;
        }

        // iterate through all videos and play the videos on the proper texture
        for (VideoEntry videoEntry : videoEntries.values()) {

            // Entries marked -10 during resume get a new texture and player here.
            if (videoEntry != null && videoEntry.textureId == -10) {
                prepareVideo(videoEntry);
            } else {

                if (videoEntry != null && (videoEntry.status == VideoStatus.PLAYING || videoEntry.status == VideoStatus.PREPARED)) {

                    VideoTexture videoTexture = videoTextures.get(videoEntry.videoId);
                    if (videoTexture != null) {
                        // Latches the newest video frame into the texture; this must run on the
                        // thread that owns the GL context.
                        CameraCompat.updateTextureImage(videoTexture.surfaceTexture);
                        // The transform matrix can change with every frame, so it is read again
                        // after each update.
                        CameraCompat.getTextureTransformMatrix(videoTexture.surfaceTexture, textureMatrix);
                        renderCallback.onUpdateVideoTextureId(videoEntry.videoId, videoTexture.textureId, videoTexture.aspectRatio, textureMatrix);
                    }
                }
            }
        }
    }

    @Override
    public final void destroy() {
        releaseAll();
    }

    @Override
    public final void pause() {
        pauseAllVideos();
    }

    @Override
    public final void resume() {
        resumeAllVideos();
    }
}
