package unnamed;

/**
 * Listener for a file loaded into the file cache.
 */
public interface FileLoadListener {
}
