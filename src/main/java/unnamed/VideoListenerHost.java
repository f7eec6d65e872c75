package unnamed;

/**
 * A lifecycle component that takes a VideoListener through setVideoListener.
 */
public interface VideoListenerHost extends LifecycleComponent {

	void setVideoListener(VideoListener listener);

}
