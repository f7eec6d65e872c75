/*
 * Contract of a component that is told to pause, resume and destroy.
 */
package unnamed;

/**
 * A part of the AR view that follows its pause, resume and destroy.
 */
public interface LifecycleComponent {

	void destroy();

	void pause();

	void resume();
}
