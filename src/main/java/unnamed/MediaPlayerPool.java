package unnamed;

import android.app.Activity;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link MediaPlayerPool} is a pool of {@link MediaPlayer}s. The size of the pool is currently hard coded. The pool pauses and resumes the
 * {@link MediaPlayer}s in {@link #activeIds} when its own life cycle methods are called.
 */
public class MediaPlayerPool implements MediaLifecycle {

	private static final String TAG = MediaPlayerPool.class.getSimpleName();

	private final MediaCallback helper;

	private final MediaCallback listener;

	private final Activity activity;

	/**
	 * {@link MediaPlayer}s stored by id.
	 */
	private final Map<Integer, MediaPlayer> players = new HashMap<Integer, MediaPlayer>();

	/**
	 * The pool of all available {@link MediaPlayer}s.
	 */
	private final MediaPlayer[] playerPool = new MediaPlayer[15];

	/**
	 * List of ids of free {@link MediaPlayer}.
	 */
	private final List<Integer> freeIds = new ArrayList<Integer>();

	private int playerCount = 0;

	private final Map<String, List<Integer>> soundsByPath = new HashMap<String, List<Integer>>();

	private final Map<String, String> pathAliases = new HashMap<String, String>();

	/**
	 * List of ids of {@link MediaPlayer} which are currently playing.
	 */
	private final List<Integer> activeIds = new ArrayList<Integer>();

	private final List<Runnable> pendingCallbacks = new ArrayList<Runnable>();

	private Integer currentId = 0;

	private final HashMap<Integer, Integer> idMap = new HashMap<Integer, Integer>();

	/**
	 * Constructor of {@link MediaPlayerPool}. It puts the ids of all pool slots in {@link #freeIds}.
	 * 
	 * @param activity
	 *            the owning {@link Activity}
	 * @param listener1
	 *            the callback stored in {@link #listener}
	 */
	public MediaPlayerPool(final Activity activity, final MediaCallback listener1) {
		helper = new PoolOwner(this);

		this.activity = activity;
		listener = listener1;

		for (int index = 0; index < playerPool.length; index++) {
			freeIds.add(index);
		}
	}

	/**
	 * Keeps the text after the first "/android_asset/", so "x/android_asset/a.mp3" becomes
	 * "a.mp3". Other strings are returned unchanged. A null url throws NullPointerException.
	 */
	public static String stripAssetPrefix(String url) {
		if (url.contains("/android_asset/")) {
			url = url.substring(url.indexOf("/android_asset/") + (("/android_asset/")).length());
		}
		return url;
	}

	@Override
	public final void destroy() {
		if (playerPool != null) {
			synchronized (playerPool) {
				for (final MediaPlayer mediaPlayer : playerPool) {
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
						}
						mediaPlayer.release();
					}
				}
			}
		}

		if (players != null) {
			synchronized (players) {
				players.clear();
			}
		}

		if (freeIds != null) {
			synchronized (freeIds) {
				freeIds.clear();
			}
		}
	}

	@Override
	public final void pause() {
		/*
		 * pause all playing sounds
		 */

		synchronized (players) {
			for (Integer key : activeIds) {
				MediaPlayer player = players.get(key);
				if ((player != null) && (player.isPlaying())) {
					player.pause();
				}
			}
		}
	}

	@Override
	public final void resume() {
		/*
		 * start all playing sounds
		 */
		synchronized (players) {
			for (Integer key : activeIds) {
				MediaPlayer player = players.get(key);
				if ((player != null) && (!player.isPlaying())) {
					player.start();
				}
			}
		}

	}
}
