package com.evvivo.architect;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.IOException;

import unnamed.ArchitectChromeClient;
import unnamed.ArchitectHelper;
import unnamed.CameraLayer;
import unnamed.CameraPreview2;
import unnamed.RenderListener;

/**
 * The AR view: the camera layer at the bottom, the GL view of the native renderer over it and the
 * world page (an HTML file from the assets with the architect library put in) on top. The
 * activity forwards its life cycle to it.
 */
public class ArchitectView extends FrameLayout implements IArchitectCallbackListener {

    /**
     * The configuration the view is created with.
     */
    public static class ArchitectConfig {
        private final String key;

        public ArchitectConfig(final String key) {
            this.key = key;
        }
    }

    public interface SensorAccuracyChangeListener {
    }

    public interface CaptureScreenCallback {
    }

    /** When set, device orientation changes no longer turn the camera layer. */
    private static boolean cameraOrientationFixed = false;

    private long nativeHandle;
    private CameraLayer cameraLayer;
    private ServiceManager serviceManager;
    private Gameplay3dView gameplayView;
    private VideoManager videoManager;
    private WebView webView;

    public ArchitectView(final Context context) {
        this(context, null);
    }

    public ArchitectView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public static boolean isCameraOrientationFixed() {
        return cameraOrientationFixed;
    }

    private native long createNative();

    private native void destroyNative(final long nativeHandle);

    /**
     * Builds the layers and connects them to this view's native object. The context must be an
     * Activity.
     */
    public void onCreate(final ArchitectConfig config) {
        final Activity activity = (Activity) getContext();
        nativeHandle = createNative();

        cameraLayer = new CameraPreview2(activity);
        cameraLayer.setPlatformCamera(new PlatformCamera(nativeHandle));
        serviceManager = new ServiceManager(activity, cameraLayer);
        serviceManager.connectNative(nativeHandle);

        gameplayView = new Gameplay3dView(activity);
        gameplayView.connectNative(nativeHandle);
        gameplayView.setZOrderMediaOverlay(true);
        videoManager = new VideoManager(activity);
        gameplayView.setRenderListener(new RenderListener() {
            @Override
            public void onFrameDrawn() {
                videoManager.updateTexture();
            }
        });

        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new ArchitectChromeClient(this));
        webView.setBackgroundColor(Color.TRANSPARENT);

        addView(cameraLayer.getView());
        addView(gameplayView);
        addView(webView);
    }

    /**
     * Reads the camera's parameters for the preview sizes and the field of view, then starts
     * rendering.
     */
    public void onPostCreate() {
        final Camera camera = Camera.open();
        if (camera != null) {
            final Camera.Parameters parameters = camera.getParameters();
            camera.release();
            cameraLayer.updateSupportedSizes(parameters);
            gameplayView.setCameraParameters(parameters);
        }
        gameplayView.enableRendering();
    }

    /**
     * Loads the world page from the assets, with the architect library put in place of its
     * architect://architect.js script tag.
     */
    public void load(final String url) throws IOException {
        final Document world = Jsoup.parse(ArchitectHelper.readAsset(url, getContext()));
        ArchitectHelper.injectArchitectScript(world, getContext());
        webView.loadDataWithBaseURL("file:///android_asset/", world.outerHtml(), "text/html", "utf-8", null);
    }

    public void onResume() {
        webView.onResume();
        gameplayView.onResume();
        serviceManager.resume();
        videoManager.resume();
    }

    public void onPause() {
        videoManager.pause();
        serviceManager.pause();
        gameplayView.onPause();
        webView.onPause();
    }

    public void onDestroy() {
        videoManager.destroy();
        gameplayView.destroyService();
        serviceManager.destroy();
        webView.destroy();
        destroyNative(nativeHandle);
    }

    public void onLowMemory() {
        webView.clearCache(false);
    }

    /**
     * Whether the device has what the AR view needs: OpenGL ES 2, a camera, an accelerometer and
     * a compass.
     */
    public static boolean isDeviceSupported(final Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return activityManager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
                && sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
    }
}
