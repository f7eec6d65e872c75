package unnamed;

/**
 * The MediaCallback that MediaPlayerPool creates as its helper, holding a reference to that pool.
 */
final class PoolOwner implements MediaCallback {

	final MediaPlayerPool owner;

	PoolOwner(final MediaPlayerPool pool) {
		owner = pool;
	}

}
