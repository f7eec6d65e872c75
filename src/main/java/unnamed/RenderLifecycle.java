/*
 * Adds a texture update step to the pause, resume and destroy contract.
 */
package unnamed;

/**
 * Lifecycle component that also updates its textures on the GL thread.
 */
public interface RenderLifecycle extends LifecycleComponent {

	void updateTexture();
}
