package unnamed;

import android.view.View;

/**
 * Posted by CameraPreview2.destroyService through runOnUiThread to hide the surface view.
 */
final class HideSurfaceTask implements Runnable {
	final CameraPreview2 preview;

	HideSurfaceTask(final CameraPreview2 preview1) {
		preview = preview1;
	}

	@Override
	public final void run() {
		preview.surfaceView.setVisibility(View.INVISIBLE);
	}
}
