/*
 * Owns the platform services of an architect view and a native object that receives device
 * orientation. The constructor registers a SensorService and the given CameraLayer in a map keyed
 * by service name. It also creates the native handle and sets up an orientation listener that
 * reports each change in the sensor service's orientation to a ServiceOrientationListener. resume
 * and pause switch that listener on and off and forward to running services, and destroy tears
 * down every service before freeing the native handle.
 */
package com.evvivo.architect;

import android.app.Activity;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.evvivo.tools.listener.OrientationListener;
import com.evvivo.tools.services.PlatformService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CameraLayer;
import unnamed.ServiceOrientationListener;

public class ServiceManager {
    private final long nativeHandle;
    private final CameraLayer renderService;
    private final SensorService sensorService;
    private final Activity activity;
    private final List<ArchitectView.SensorAccuracyChangeListener> sensorAccuracyListeners;
    /**
     * Keyed by getServiceName, so a render service that also reported "sensors" would replace the
     * sensor service. HashMap iteration leaves the order of resume, pause and destroy across
     * services unspecified.
     */
    private final Map<String, PlatformService> services;
    private final OrientationListener orientationListener;
    /**
     * Together with lastOrientation, this lets the listener forward the first reading and
     * afterwards only readings that differ from the last one sent.
     */
    private boolean orientationKnown;
    private int lastOrientation;
    private final OrientationEventListener orientationEventListener;
    private static final String TAG = ServiceManager.class.getSimpleName();

    public ServiceManager(final Activity activity, final CameraLayer cameraLayer) {
        this.orientationKnown = false;
        this.lastOrientation = 0;
        this.orientationListener = new ServiceOrientationListener(this);
        this.services = new HashMap<>();
        this.activity = activity;
        this.sensorAccuracyListeners = new ArrayList<>();
        this.sensorService = new SensorService(this.activity, this.orientationListener);
        this.services.put(this.sensorService.getServiceName(), this.sensorService);
        this.renderService = cameraLayer;
        this.services.put(this.renderService.getServiceName(), this.renderService);
        this.nativeHandle = createNative();
        this.orientationEventListener = new OrientationEventListener(this.activity, SensorManager.SENSOR_DELAY_GAME) {
            @Override
            public final void onOrientationChanged(final int orientationDegrees) {
                final int currentSensorOrientation = getSensorService().getOrientation();
                // Compares the sensor service's orientation rather than the event's degrees;
                // readings 0, 0, 90 forward the first and the third.
                if(!orientationKnown || currentSensorOrientation != lastOrientation) {
                    lastOrientation = currentSensorOrientation;
                    orientationKnown = true;
                    orientationListener.onAbsoluteDeviceOrientationChanged(currentSensorOrientation);
                }
            }
        };
    }

    /**
     * These static accessors let other classes reach the private native methods and fields through
     * an explicit manager reference.
     */
    public static void notifyOrientationChanged(final ServiceManager manager, final long handle, final int orientation) {
        manager.orientationChanged(handle, orientation);
    }

    public static void updateOrientationMatrix(final ServiceManager manager, final long handle, final float[] matrix) {
        manager.setOrientationMatrix(handle, matrix);
    }

    public static long getNativeHandle(final ServiceManager manager) {
        return manager.nativeHandle;
    }

    /**
     * Returns the manager's own list, not a copy, as a raw List.
     */
    public static List getSensorAccuracyListeners(final ServiceManager manager) {
        return manager.sensorAccuracyListeners;
    }

    public static CameraLayer getRenderService(final ServiceManager manager) {
        return manager.renderService;
    }

    public native long createNative();

    public native void destroyNative(final long nativeHandle);

    private native void setNativeArchitectView(final long nativeHandle, final long architectViewHandle);

    private native void orientationChanged(final long nativeHandle, final int orientation);

    private native void setOrientationMatrix(final long nativeHandle, final float[] matrix);

    public final SensorService getSensorService() {
        return this.sensorService;
    }

    /**
     * Links both the manager's and the sensor service's native objects to the same architect view
     * handle; the render service is not linked here.
     */
    public final void connectNative(final long nativeHandle) {
        setNativeArchitectView(this.nativeHandle, nativeHandle);
        this.sensorService.connectNative(nativeHandle);
    }

    public final void resume() {

        this.orientationEventListener.enable();

        // Only services whose isRunning is true are resumed; pause applies the same filter.
        for(PlatformService platformService : this.services.values()) {

            if(platformService.isRunning()) {
                platformService.onResume();
            }
        }
    }

    public final void pause() {

        this.orientationEventListener.disable();

        for(PlatformService platformService : this.services.values()) {

            if(platformService.isRunning()) {
                platformService.onPause();
            }
        }
    }

    public final void destroy() {

        // Every service is destroyed whether it is running or not, and the manager's native handle
        // is freed last.
        for(PlatformService platformService : this.services.values()) {
            platformService.destroyService();
        }
        destroyNative(nativeHandle);
    }
}
