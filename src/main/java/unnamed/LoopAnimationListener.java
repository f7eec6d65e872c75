/*
 * Chains two animations: when the animation it listens to ends, it starts the stored fade-out on
 * the layout. SdkLogoOverlay attaches it to the logo's fade-in, so the fade-out follows, and
 * HideOnEnd then hides the layout.
 */
package unnamed;

import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * used to start the finish animation once the fade in animation ends.
 */
final class LoopAnimationListener implements Animation.AnimationListener {
	final FrameLayout fadeInLayout;
	final Animation fadeOutAnimation;

	LoopAnimationListener(final FrameLayout fadeInLayout1, final Animation fadeOutAnimation1) {
		fadeInLayout = fadeInLayout1;
		fadeOutAnimation = fadeOutAnimation1;
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		fadeInLayout.startAnimation(fadeOutAnimation);
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}
}
