package unnamed;

/**
 * Callback of a media player pool.
 */
public interface MediaCallback {
}
