/*
 * Single callback with no arguments, so implementations get no frame data.
 */
package unnamed;

/**
 * Called on the GL thread after each frame the renderer draws.
 */
public interface RenderListener {

	void onFrameDrawn();
}
