/*
 * Sets the given layout to GONE when the animation ends. SdkLogoOverlay attaches it to the logo's
 * fade-out, so the black layer no longer takes up space.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * hides the layout once the animation ends
 */
final class HideOnEnd implements Animation.AnimationListener {
	final FrameLayout fadeInLayout;

	HideOnEnd(final FrameLayout fadeInLayout1) {
		fadeInLayout = fadeInLayout1;
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		fadeInLayout.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}
}
