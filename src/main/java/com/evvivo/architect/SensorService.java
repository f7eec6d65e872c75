/*
 * Platform service named "sensors" that owns an OrientationManager for device orientation and a
 * native object that receives location fixes. Callers link it to an architect view with
 * connectNative, then push locations through one of two setters, depending on whether altitude is
 * known. destroyService tears down the orientation manager before freeing the native handle.
 */
package com.evvivo.architect;

import android.app.Activity;

import com.evvivo.tools.listener.OrientationListener;
import com.evvivo.tools.listener.OrientationManager;
import com.evvivo.tools.services.PlatformService;

class SensorService implements PlatformService {
    private final Activity activity;
    private final OrientationManager orientationManager;
    private final long nativeHandle;
    private final OrientationListener orientationListener;
    /**
     * Starts as STOPPED and nothing in this class changes it, so isRunning reports false and
     * ServiceManager's pause and resume loops pass over this service.
     */
    private PlatformService.State state;

    public SensorService(final Activity activity, final OrientationListener orientationListener) {
        this.state = PlatformService.State.STOPPED;
        this.activity = activity;
        this.orientationManager = new OrientationManager(activity);
        this.orientationListener = orientationListener;
        this.nativeHandle = createNative();
    }

    public native long createNative();

    private native void setNativeArchitectView(final long nativeHandle, final long architectViewHandle);

    private native void setLocationAltitudeUnknown(final long nativeHandle, final double latitude, final double longitude, final String provider, final float accuracy, final long timestamp);

    private native void setLocation(final long nativeHandle, final double latitude, final double longitude, final double altitude, final String provider, final float accuracy, final long timestamp);

    public native void destroyNative(final long nativeHandle);

    @Override
    public final void destroyService() {
        this.orientationManager.destroy();
        destroyNative(nativeHandle);
    }

    @Override
    public final String getServiceName() {
        return "sensors";
    }

    /**
     * Delegates to OrientationManager; ServiceManager polls this on every orientation event and
     * forwards only changes.
     */
    public final int getOrientation() {
        return this.orientationManager.getOrientation();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public final boolean isRunning() {
        return this.state.equals(PlatformService.State.STARTED);
    }

    public final void updateLocation(final double latitude, final double longitude, final double altitude, final String provider, final float accuracy, final long timestamp) {
        this.setLocation(nativeHandle, latitude, longitude, altitude, provider, accuracy, timestamp);
    }

    /**
     * For fixes with no altitude; it calls a separate native method rather than passing a
     * placeholder altitude.
     */
    public final void updateLocationWithoutAltitude(final double latitude, final double longitude, final String provider, final float accuracy, final long timestamp) {
        this.setLocationAltitudeUnknown(nativeHandle, latitude, longitude, provider, accuracy, timestamp);
    }

    /**
     * Links this service's native object to the architect view handle given as the parameter.
     */
    public final void connectNative(long nativeHandle) {
        setNativeArchitectView(this.nativeHandle, nativeHandle);
    }

}
