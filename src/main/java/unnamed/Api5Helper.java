package unnamed;

/**
 * Lazily created singleton touched before API 5 specific calls.
 *
 */
public final class Api5Helper {
	private static Api5Helper instance;
	
	/**
	 * Creates the instance on first call. Later calls return the same one.
	 */
	public static final Api5Helper getInstance() {
		if (instance == null) {
			instance = new Api5Helper();
		}
		return instance;
	}
}
