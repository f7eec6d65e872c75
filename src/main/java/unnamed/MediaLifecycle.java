package unnamed;

/**
 * Adds nothing to LifecycleComponent; MediaPlayerPool implements it.
 */
public interface MediaLifecycle extends LifecycleComponent {

}
