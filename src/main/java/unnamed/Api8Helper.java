package unnamed;

/**
 * Lazily created singleton touched before API 8 specific calls.
 *
 */
public final class Api8Helper {
	private static Api8Helper instance;
	
	/**
	 * Creates the instance on first call. Later calls return the same one.
	 */
	public static final Api8Helper getInstance() {
		if (instance == null) {
			instance = new Api8Helper();
		}
		return instance;
	}
}
