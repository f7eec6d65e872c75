package unnamed;

/**
 * Lazily created singleton touched before API 14 specific calls.
 *
 */
public final class Api14Helper {
	private static Api14Helper instance;
	
	private Api14Helper() {
		
	}
	
	/**
	 * Creates the instance on first call. Later calls return the same one.
	 */
	public static final Api14Helper getInstance() {
		if (instance == null) {
			instance = new Api14Helper();
		}
		return instance;
	}
}
