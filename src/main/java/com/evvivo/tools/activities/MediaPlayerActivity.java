package com.evvivo.tools.activities;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import unnamed.MediaPlayerControlAdapter;

/**
 * Plays the video at the "mediaUri" extra full screen, "mediaPlayTimes" times (a negative count
 * repeats it until the user leaves), then closes.
 */
public class MediaPlayerActivity extends Activity {

    /**
     * The video view; its audio session id is read by name through reflection.
     */
    public static class PlayerView extends VideoView {

        public PlayerView(final Context context) {
            super(context);
        }

        public int getMediaPlayerAudioSessionId() {
            return getAudioSessionId();
        }
    }

    private PlayerView playerView;

    private int playTimes;

    public static PlayerView getPlayerView(final MediaPlayerActivity activity) {
        return activity.playerView;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playTimes = getIntent().getIntExtra("mediaPlayTimes", 1);

        playerView = new PlayerView(this);
        setContentView(playerView);
        playerView.setVideoURI(Uri.parse(getIntent().getStringExtra("mediaUri")));
        final MediaController mediaController = new MediaController(this);
        playerView.setMediaController(mediaController);
        // after the view has attached itself, so the controller goes through the adapter
        mediaController.setMediaPlayer(new MediaPlayerControlAdapter(this));
        playerView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mediaPlayer) {
                if (playTimes < 0 || --playTimes > 0) {
                    playerView.start();
                } else {
                    finish();
                }
            }
        });
        playerView.start();
    }
}
