/*
 * Shows the camera preview in a SurfaceView that fills this layout, and passes each preview frame
 * to a PlatformCamera. surfaceCreated opens the camera. configureAndStartPreview sets the
 * rotation, preview size, NV21 format and focus, queues one frame buffer, starts the preview and
 * marks the service STARTED; surfaceChanged and applyOrientation also call it. onMeasure must
 * first pick previewSize from the list given to updateSupportedSizes, or configuring returns
 * without starting. destroyService releases the camera, hides the surface and resets the flags, so
 * the next surface can start the camera again.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evvivo.architect.PlatformCamera;
import com.evvivo.tools.services.PlatformService;

import java.io.IOException;
import java.util.List;

public class CameraPreview2 extends FrameLayout implements CameraLayer, Camera.PreviewCallback, SurfaceHolder.Callback {

	private final String tag;

	/**
	 * Null until surfaceCreated opens the camera; destroyService and a failed open set it back to
	 * null.
	 */
	protected Camera camera;

	/**
	 * Holds the camera preview size.
	 */
	protected Camera.Size previewSize;

	/**
	 * Holds all possible camera preview sizes.
	 */
	List<Camera.Size> supportedSizes;

	/**
	 * Package-private so that HideSurfaceTask can hide this view on the UI thread.
	 */
	SurfaceView surfaceView;
	protected SurfaceHolder surfaceHolder;

	/**
	 * Starts as STOPPED and becomes STARTED only at the end of configureAndStartPreview; isRunning
	 * reads it, and destroyService sets it back.
	 */
	private PlatformService.State state;

	/**
	 * Lets a reconfigure stop a running preview before it changes the parameters.
	 */
	protected boolean previewing = false;
	/**
	 * Stops later surfaceChanged calls from configuring the camera again.
	 */
	protected boolean initialized = false;
	private PlatformCamera platformCamera;
	private boolean surfaceAvailable = true;
	/**
	 * The last value passed to applyOrientation.
	 */
	private int orientation;

	public CameraPreview2(final Context context) {
		super(context);
		tag = "Preview";
		camera = null;
		state = PlatformService.State.STOPPED;
		surfaceAvailable = true;
		surfaceView = new SurfaceView(context);
		addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// PUSH_BUFFERS is needed on older platforms for the camera to draw into this surface;
		// newer platforms set it on their own.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Configures and starts the {@link Camera} preview.
	 */
	private void configureAndStartPreview() {
		// Without a preview size from onMeasure it returns, and state keeps its old value.
		if (camera == null || getContext() == null || previewSize == null) {
			return;
		}

		// stop preview before making changes
		if (previewing) {
			camera.stopPreview();
		}

		final int displayRotation = CameraCompat.getDisplayRotation(((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());

		final Camera.Parameters parameters = camera.getParameters();
		// Display rotation maps to the "rotation" parameter: 0 gives 90, 90 gives 0, 180 gives 270
		// and 270 gives 180. On ECLAIR_MR1 (API 7) only the orientation string is set.
		switch (displayRotation) {
		case Surface.ROTATION_0:
			parameters.set("orientation", "portrait");
			if (Build.VERSION.SDK_INT != Build.VERSION_CODES.ECLAIR_MR1) {
				parameters.set("rotation", 90);
			}
			break;
		case Surface.ROTATION_90:
			parameters.set("orientation", "landscape");
			if (Build.VERSION.SDK_INT != Build.VERSION_CODES.ECLAIR_MR1) {
				parameters.set("rotation", 0);
			}
			break;
		case Surface.ROTATION_180:
			parameters.set("orientation", "portrait");
			if (Build.VERSION.SDK_INT != Build.VERSION_CODES.ECLAIR_MR1) {
				parameters.set("rotation", 270);
			}
			break;
		case Surface.ROTATION_270:
			parameters.set("orientation", "landscape");
			if (Build.VERSION.SDK_INT != Build.VERSION_CODES.ECLAIR_MR1) {
				parameters.set("rotation", 180);
			}
			break;
		default:
			break;
		}

		CameraCompat.setCameraDisplayOrientation((Activity) getContext(), camera);

		parameters.setPreviewSize(previewSize.width, previewSize.height);
		parameters.setPreviewFormat(ImageFormat.NV21);
		CameraCompat.enableContinuousVideoFocus(parameters);

		// NV21 needs 12 bits per pixel, so one frame takes width*height*3/2 bytes; 640x480 gives
		// 460800. Only this one buffer is queued, and the camera skips frames while onPreviewFrame
		// still holds it.
		camera.addCallbackBuffer(new byte[previewSize.width * previewSize.height * 3 / 2]);
		camera.setPreviewCallbackWithBuffer(this);
		camera.setParameters(parameters);

		// If setPreviewDisplay fails, the stack trace is printed and the preview is started
		// anyway.
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.startPreview();
		previewing = true;
		state = PlatformService.State.STARTED;
	}

	/**
	 * Try to find the best preview size match. Therefore get the preview size 1) which is bigger than the given size 2) which is closest to the given size.
	 */
	private static Camera.Size findBestSize(final List<Camera.Size> supportedSizes, final int size) {
		double diffOfNextBigger = Double.MAX_VALUE;
		Camera.Size nextBigger = null;

		double diffOfNextSmaller = Double.MAX_VALUE;
		Camera.Size nextSmaller = null;

		if (supportedSizes != null) {
			// First pass picks the smallest width at or above size. With widths 640, 1280 and 1920
			// and size 1000, it picks 1280 (difference 280).
			for (final Camera.Size s : supportedSizes) {
				if ((s.width - size < diffOfNextBigger) && (s.width - size >= 0)) {
					nextBigger = s;
					diffOfNextBigger = Math.abs(s.width - size);
				}
			}
			// If no width reaches size, it takes the closest width, so size 2000 gives 1920. An
			// empty or null list gives null.
			if (nextBigger == null) {
				for (final Camera.Size s : supportedSizes) {
					if (Math.abs(s.width - size) < diffOfNextSmaller) {
						nextSmaller = s;
						diffOfNextSmaller = Math.abs(s.width - size);
					}
				}
			}
		}
		return nextBigger != null ? nextBigger : nextSmaller;
	}

	@Override
	public final void applyOrientation(final int orientation) {
		this.orientation = orientation;
		configureAndStartPreview();

		// Orientation code 0 maps to 90 degrees, 2 to -90, 3 to 180 and any other code to 0. The
		// camera is reconfigured first, even when no PlatformCamera is set.
		int degrees = 0;
		switch (this.orientation) {
		case 0:
			degrees = 90;
			break;
		case 2:
			degrees = -90;
			break;
		case 3:
			degrees = 180;
			break;
		default:
			break;
		}

		if (platformCamera != null) {
			platformCamera.applyMatrixValues(degrees);
		}
	}

	@Override
	public final void updateSupportedSizes(final Camera.Parameters parameters) {
		// A null argument keeps the previous list.
		if (parameters != null) {
			supportedSizes = CameraCompat.getSupportedPreviewSizes(parameters);
		}
	}

	@Override
	public final void setPlatformCamera(final PlatformCamera platformCamera) {
		this.platformCamera = platformCamera;
	}

	@Override
	public final void addViewToLayout(final View view) {
		addView(view);
	}

	@Override
	public final void destroyService() {
		// The camera is released only while the service is STARTED; the flags below are reset in
		// every case.
		if (isRunning()) {
			state = PlatformService.State.STOPPED;
			previewing = false;
			if (getContext() instanceof Activity) {
				((Activity) getContext()).runOnUiThread(new HideSurfaceTask(this));
			}

			if (camera != null) {
				camera.stopPreview();
				camera.setPreviewCallbackWithBuffer(null);
				camera.release();
				camera = null;
			}
		}
		previewing = false;
		initialized = false;
		surfaceAvailable = true;
	}

	@Override
	public final String getServiceName() {
		return "camera";
	}

	@Override
	public final boolean isRunning() {
		return state.equals(PlatformService.State.STARTED);
	}

	@Override
	public final View getView() {
		return this;
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = getMeasuredWidth();
		final int height = getMeasuredHeight();

		if ((supportedSizes != null) && (platformCamera != null)) {
			// The longer measured side is compared with the widths of the sizes. A 1280x720 view
			// and a 720x1280 view both match a width of 1280.
			if (width > height) {
				previewSize = findBestSize(supportedSizes, width);
			} else {
				previewSize = findBestSize(supportedSizes, height);
			}

			platformCamera.updatePreviewSize(previewSize.width, previewSize.height);
			platformCamera.disableCoreRendering();
			platformCamera.setCameraLandscape(ArchitectHelper.isRotatedFromNaturalOrientation(getContext()));
		}

	}

	@Override
	public void onPause() {
		// The preview is stopped only when the Activity is finishing; the camera itself is
		// released in destroyService().
		if ((getContext() instanceof Activity) && ((Activity) getContext()).isFinishing()) {
			if (camera != null) {
				if (state == PlatformService.State.STARTED) {
					camera.stopPreview();
				}
			}
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, final Camera camera) {
		if (platformCamera != null) {
			platformCamera.updateFrame(data, data.length);
		}
		// Puts the buffer back in the camera's queue so the next frame can be delivered.
		this.camera.addCallbackBuffer(data);
	}

	@Override
	public void onResume() {

	}

	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
		// Configures once per start; destroyService() clears initialized.
		if ((camera != null) && (!initialized)) {
			configureAndStartPreview();
			initialized = true;
		}
	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		surfaceAvailable = true;
		surfaceHolder = holder;
		// Opens the camera once; a later surfaceCreated keeps the camera that is already open.
		if ((camera == null) && (surfaceAvailable)) {
			try {
				camera = Camera.open();
				camera.setPreviewDisplay(surfaceHolder);
				// If onMeasure has not yet chosen a size, this returns early and surfaceChanged
				// tries again.
				configureAndStartPreview();
			} catch (final Exception e) {
				// Releases a partly opened camera so that a later surface can open it again.
				if (camera != null) {
					camera.release();
				}
				camera = null;
				Log.e(tag, "Exception on Setting PreviewDisplay", e);
			}
		}
	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {
		// Only records the flag; the camera stays open until destroyService().
		surfaceAvailable = false;
	}

}
