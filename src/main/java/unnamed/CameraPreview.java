/*
 * Opens the device camera from the SurfaceView's surface callbacks, configures its preview, and
 * streams preview frames into the platform camera. The preview is configured and started only if
 * updateSupportedSizes has already set previewSize when surfaceCreated runs; onLayout then scales
 * children to that preview's proportions. Frames cycle through two callback buffers:
 * onPreviewFrame forwards each one to platformCamera and requeues it. The camera is released by
 * onPause on a finishing activity, by destroyService, or on a camera error.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.ErrorCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.evvivo.architect.PlatformCamera;
import com.evvivo.tools.services.PlatformService.State;

import java.io.IOException;
import java.util.List;

/**
 * A layout holding a SurfaceView that opens the Camera and passes its preview frames to the
 * platform camera.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends FrameLayout implements CameraLayer, PreviewCallback, SurfaceHolder.Callback {
	/**
	 * Preferred preview size. updateSupportedSizes picks it when supported, otherwise the nearest
	 * supported size.
	 */
	private static int defaultWidth = 640;

	private static int defaultHeight = 480;

	/**
	 * Sizes reported by the camera parameters; null-checked before the search in
	 * updateSupportedSizes.
	 */
	List<Size> supportedPreviewSizes;
	/**
	 * Chosen preview size, null until a size is found; while it is null, surfaceCreated opens the
	 * camera but neither configures nor starts it.
	 */
	protected Size previewSize;
	protected SurfaceHolder surfaceHolder;
	private Object cameraHandle;
	private State previewState;
	private PlatformCamera platformCamera;
	SurfaceView previewSurface;
	protected Camera camera;
	protected boolean previewing;
	protected boolean surfaceReady;

	private boolean surfaceAlive;

	/**
	 * Initialize Preview Layer.
	 *
	 * @param context Which context to use to initialize.
	 */
	public CameraPreview(final Context context) {
		super(context);

		camera = null;
		previewing = false;
		surfaceReady = false;
		surfaceAlive = false;
		previewSurface = new SurfaceView(context);
		surfaceHolder = previewSurface.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);


	}

	@Override
	public final void applyOrientation(final int pRotation) {
		// not implemented
	}

	@Override
	public final void updateSupportedSizes(final Parameters pParameters) {
		if (null == pParameters) {
			return;
		}
		supportedPreviewSizes = pParameters.getSupportedPreviewSizes();

		// prefer the default size, otherwise the closest supported one
		int selectedWidth = defaultWidth;
		final int selectedHeight = defaultHeight;

		Size selectedSize = null;
		if (null != supportedPreviewSizes) {

			Size currentSelection = null;

			for (final Size currentSize : supportedPreviewSizes) {
				if (currentSize.width == selectedWidth && currentSize.height == selectedHeight) {
					selectedSize = currentSize;
					break;
				} else if (null == currentSelection) {
					currentSelection = currentSize;
				} else {
					// Distance is the summed width and height gap from 640x480; e.g. 720x480
					// scores 80 and 800x600 scores 280, so 720x480 is kept.
					final int newDiff =
							Math.abs(currentSize.width - selectedWidth)
									+ Math.abs(currentSize.height - selectedHeight);
					final int oldDiff =
							Math.abs(currentSelection.width - selectedWidth)
									+ Math.abs(currentSelection.height - selectedHeight);

					if (newDiff < oldDiff) {
						currentSelection = currentSize;
					}
				}
			}

			if (null == selectedSize) {
				selectedSize = currentSelection;
			}
		}

		// Assigned even when null, so an empty or null size list clears an earlier choice.
		previewSize = selectedSize;
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		// Children are resized only when the bounds changed and at least one child exists; the
		// superclass layout runs in every case.
		if (changed && (getChildCount() > 0)) {
			final int defaultCameraWidth = right - left;
			final int defaultCameraHeight = bottom - top;
			final int cameraWidth = Math.max(defaultCameraWidth, defaultCameraHeight);
			final int cameraHeight = Math.min(defaultCameraWidth, defaultCameraHeight);

			final int width;
			final int height;

			// Without a preview size the view's own sides are used, so both diffs are zero and
			// nothing is scaled.
			if (null != previewSize) {
				width = previewSize.width;
				height = previewSize.height;
			} else {
				width = cameraWidth;
				height = cameraHeight;
			}
			final int heightDiff = height - cameraHeight;
			final int widthDiff = width - cameraWidth;

			final int cutHeight;
			final int useWidth;
			if ((widthDiff >= 0) && (heightDiff >= 0)) {
				cutHeight = height;
				useWidth = width;
			} else if (widthDiff < heightDiff) {
				cutHeight = (int) ((float) cameraWidth / (float) width * height);
				useWidth = cameraWidth;
			} else {
				cutHeight = cameraHeight;
				useWidth = (int) (((float) cameraHeight / (float) height) * width);
			}

			for (int i = 0; i < getChildCount(); i++) {
				final View child = getChildAt(i);

				// When the measured view is portrait, the two computed sides are passed in swapped
				// order.
				if (this.getMeasuredHeight() > this.getMeasuredWidth()) {
					child.layout(left, top, cutHeight, useWidth);
				} else {
					child.layout(left, top, useWidth, cutHeight);
				}

			}

		}
		super.onLayout(changed, left, top, right, bottom);
	}


	// life cycle

	@Override
	public void onResume() {
	}

	@Override
	public void addViewToLayout(final View view) {
		this.addView(view);
	}

	@Override
	public void onPause() {

		// Release happens only for an Activity context that is finishing; an ordinary pause keeps
		// the camera open.
		if (getContext() instanceof Activity) {
			final Activity activity = (Activity) getContext();

			// release the camera when the activity is finishing
			if (activity.isFinishing()) {
				// previewState is not changed here; a later destroyService finds camera null and
				// skips its own release.
				if ((null != camera) && (previewState == State.STARTED)) {
					camera.setPreviewCallbackWithBuffer(null);
					camera.stopPreview();
					previewing = false;
					camera.release();
					camera = null;
				}
			}
		}
	}

	// interfaces

	@Override
	public void onPreviewFrame(final byte[] pData, final Camera pCamera) {
		if (null != platformCamera) {
			platformCamera.updateFrame(pData, pData.length);
		}

		// Returning the buffer lets the camera reuse it; with only two buffers queued, frames are
		// dropped while none is free.
		camera.addCallbackBuffer(pData);
	}

	@Override
	public void surfaceChanged(final SurfaceHolder pHolder, final int pFormat, final int pWidth, final int pHeight) {
		if (!surfaceReady) {
			surfaceReady = true;
		}
	}

	@Override
	public void surfaceCreated(final SurfaceHolder pHolder) {

		surfaceHolder = pHolder;

		// An already open camera is rebound to the new holder; an IOException here is only
		// printed.
		try {
			if (null != camera) {
				camera.setPreviewDisplay(surfaceHolder);
			}
		} catch (final IOException ioe) {
			ioe.printStackTrace();
		}

		surfaceAlive = true;

		if (surfaceAlive && (null == camera)) {
			try {
				camera = Camera.open();

				if ((null != camera) && (null != getContext())) {
					// If no previewSize is set or the preview already runs, the opened camera
					// stays unconfigured and unstarted.
					if ((null != previewSize) && !previewing) {
						// hook the proper camera to surface
						final Parameters parameters = camera.getParameters();
						parameters.setPreviewSize(previewSize.width, previewSize.height);

						if (Build.MODEL.equalsIgnoreCase("Nexus 4")) {
							CameraCompat.enableRecordingHint(parameters);
						}

						CameraCompat.enableContinuousVideoFocus(parameters);

						// On a camera error the camera is released and dropped, so a later
						// surfaceCreated opens and starts a new one.
						camera.setErrorCallback(new ErrorCallback() {
							@Override
							public void onError(final int error, final Camera pCamera) {
								if (null != camera) {
									camera.release();
									camera = null;
								}
								previewing = false;
							}
						});
						// Each buffer holds one frame of width*height*3/2 bytes, the size of a
						// default NV21 preview frame; 640x480 gives 460800 bytes.
						camera.addCallbackBuffer(new byte[previewSize.width * previewSize.height * 3 / 2]);
						camera.addCallbackBuffer(new byte[previewSize.width * previewSize.height * 3 / 2]);

						// preview frames are delivered to onPreviewFrame
						camera.setPreviewCallbackWithBuffer(this);
						camera.setParameters(parameters);
						cameraHandle = CameraCompat.createPreviewTexture();

						// target for all camera preview frames
						CameraCompat.setPreviewTexture(camera, cameraHandle);


						// start preview
						camera.startPreview();
						previewing = true;
						previewState = State.STARTED;
						previewSurface.setVisibility(View.INVISIBLE);

					}
				}

			} catch (final Exception e) {
				// Any setup failure releases and drops the camera, so a later surfaceCreated can
				// open it again.
				if (null != camera) {
					camera.release();
				}
				camera = null;
				Log.e("Preview", "Exception on setting up Camera", e);
			}
		}

	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder pHolder) {
		// Only marks the surface as gone; the camera stays open until onPause on a finishing
		// activity or destroyService.
		surfaceAlive = false;
	}

	@Override
	public String getServiceName() {
		return "camera";
	}

	@Override
	public void setPlatformCamera(final PlatformCamera pCamera) {
		this.platformCamera = pCamera;
	}

	@Override
	public void destroyService() {
		// The camera is stopped and released only when the preview was started; the flags below
		// are reset either way.
		if (isRunning()) {
			previewState = State.STOPPED;

			if (null != camera) {
				camera.setPreviewCallbackWithBuffer(null);
				camera.stopPreview();
				previewing = false;
				camera.release();
				camera = null;
			}
		}

		previewing = false;
		surfaceReady = false;
		surfaceAlive = true;

	}

	@Override
	public boolean isRunning() {
		return previewState == State.STARTED;
	}

	@Override
	public View getView() {
		return this;
	}

	private final String logTag = "Preview";
}
