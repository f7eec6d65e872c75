/*
 * Keeps a map of cache entries keyed by path and prunes it when a new directory is reported.
 * onFileReady, which locks both the instance and the map, stores the directory and clears the
 * loaded and pending key lists. It then removes every entry whose key does not begin with the
 * directory's absolute path. The lifecycle methods do nothing.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The {@link FileCache} keeps cached entries beneath the directory passed to {@link #onFileReady(File)}.
 */
public final class FileCache implements FileListener {

	private final Context context;
	private final HashMap<String, List<FileLoadListener>> listenersByPath;
	private final List<String> loadedKeys;
	private final HashMap<String, String> cache;
	private final List<String> pendingKeys;

	private File directory;

	/**
	 * @param context
	 *            android {@link Context}
	 */
	public FileCache(final Context context) {
		this.context = context;
		listenersByPath = new HashMap<String, List<FileLoadListener>>();
		loadedKeys = new ArrayList<String>();
		cache = new HashMap<String, String>();
		pendingKeys = new ArrayList<String>();

	}

	@Override
	public final synchronized void onFileReady(final File directory) {
		this.directory = directory;
		final String directoryPath = this.directory.getAbsolutePath();
		loadedKeys.clear();
		pendingKeys.clear();
		synchronized (cache) {
			// drop entries that do not live beneath the new directory
			final List<String> keysToRemove = new ArrayList<String>();
			// Keys are collected first because removing from the map while iterating its key set
			// would throw ConcurrentModificationException. With directory /data/x, "/data/x/a"
			// stays and "/data/y/b" is removed.
			for (final String key : cache.keySet()) {
				if (!key.startsWith(directoryPath)) {
					keysToRemove.add(key);
				}
			}
			for (final String key : keysToRemove) {
				cache.remove(key);
			}

		}

	}

	@Override
	public final void destroy() {
	}

	@Override
	public final void pause() {
	}

	@Override
	public final void resume() {
	}

}
