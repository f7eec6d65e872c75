/*
 * Creates an InstanceHolder on the first getInstance call and returns that stored instance on
 * later calls.
 */
package unnamed;

public final class InstanceHolder {
    private static InstanceHolder instance;

    public static final InstanceHolder getInstance() {
        if (instance == null) {
            instance = new InstanceHolder();
        }

        return instance;
    }
}
