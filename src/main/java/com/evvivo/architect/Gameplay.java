/*
 * Java face of a native gameplay object. The constructor allocates the native side once and keeps
 * its handle. Every public method forwards its arguments, together with that handle, to a private
 * native method of the same name. This covers the rendering callbacks (surface creation and size,
 * frames, pause and resume) and the settings (field of view, culling distance, resource path,
 * orientation), and onDestroy ends the native object's life.
 */
package com.evvivo.architect;

import android.content.Context;

class Gameplay implements GameplayInterface {
    /**
     * Handle returned by createNative; it is fixed for the object's life and passed as the first
     * argument to each native call.
     */
    private final long nativeHandle;

    private final Context context;

    public Gameplay(final Context context) {
        this.context = context;
        this.nativeHandle = createNative();
    }

    public native long createNative();

    public native void destroyNative(final long nativeHandle);

    private native void setNativeArchitectView(final long nativeHandle, final long architectViewHandle);

    private native void onDestroy(final long nativeHandle);

    private native void onDrawFrame(final long nativeHandle);

    private native void onPause(final long nativeHandle);

    private native void onResume(final long nativeHandle);

    private native void onSurfaceChanged(final long nativeHandle, final int surfaceWidth, final int surfaceHeight);

    private native void onSurfaceCreated(final long nativeHandle);

    private native void orientationChanged(final long nativeHandle, final int orientation);

    private native void setCullingDistance(final long nativeHandle, final float cullingDistance);

    private native void setFieldOfView(final long nativeHandle, final float fieldOfView);

    private native void setResourcePath(final long nativeHandle, final String resourcePath);

    /**
     * The parameter is the architect view's native handle, while this.nativeHandle is this
     * object's own; both are passed, in that order, to link the two.
     */
    @Override
    public final void connectNative(final long nativeHandle) {
        setNativeArchitectView(this.nativeHandle, nativeHandle);
    }

    /**
     * Two native calls in a fixed order: the native onDestroy first, then destroyNative with the
     * same handle, ending what createNative began in the constructor.
     */
    @Override
    public final void onDestroy() {
        this.onDestroy(this.nativeHandle);
        this.destroyNative(this.nativeHandle);
    }

    @Override
    public final void onDrawFrame() {
        this.onDrawFrame(this.nativeHandle);
    }

    @Override
    public final void onPause() {
        this.onPause(this.nativeHandle);
    }

    @Override
    public final void onResume() {
        this.onResume(this.nativeHandle);
    }

    @Override
    public final void onSurfaceChanged(final int surfaceWidth, final int surfaceHeight) {
        this.onSurfaceChanged(this.nativeHandle, surfaceWidth, surfaceHeight);
    }

    @Override
    public final void onSurfaceCreated() {
        this.onSurfaceCreated(this.nativeHandle);
    }

    @Override
    public final void orientationChanged(final int orientation) {
        this.orientationChanged(this.nativeHandle, orientation);
    }

    @Override
    public final void setCullingDistance(final float cullingDistance) {
        this.setCullingDistance(this.nativeHandle, cullingDistance);
    }

    @Override
    public final void setFieldOfView(final float fieldOfView) {
        this.setFieldOfView(this.nativeHandle, fieldOfView);
    }

    @Override
    public final void setResourcePath(final String resourcePath) {
        this.setResourcePath(this.nativeHandle, resourcePath);
    }
}
