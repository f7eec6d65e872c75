/*
 * Java wrapper around a native camera object tied to an architect view. The constructor creates
 * the native side and links it to the given view handle. Each public method forwards to a native
 * call with the stored handle, covering preview size, frame data, landscape mode, core rendering
 * and matrix values.
 */
package com.evvivo.architect;

public class PlatformCamera {
    private final long nativeHandle;

    /**
     * The argument is the architect view's handle, not this object's own handle, which comes from
     * createNative.
     */
    public PlatformCamera(long nativeHandle) {
        this.nativeHandle = createNative();
        setArchitectView(this.nativeHandle, nativeHandle);
    }

    public native long createNative();
    public native void destroyNative(final long nativeHandle);

    private native void setArchitectView(final long handle, final long architectViewHandle);
    private native void SetCoreRendering(final long handle, final boolean enabled);
    private native void SetCameraLandscape(final long handle, final boolean landscape);
    private native void UpdatePreviewSize(final long handle, final int width, final int height);
    private native void updateMatrixValues(final long handle, final int matrixValue, final float scale);
    private native void Update(final long handle, byte[] frameData, int frameInfo);

    public final void destroy() {
        destroyNative(nativeHandle);
    }

    public final void updatePreviewSize(final int width, final int height) {
        UpdatePreviewSize(nativeHandle, width, height);
    }

    public final void updateFrame(byte[] frameData, int frameInfo) {
        Update(nativeHandle, frameData, frameInfo);
    }

    public final void disableCoreRendering() {
        SetCoreRendering(nativeHandle, false);
    }

    /**
     * The scale passed to the native side is always 1.0.
     */
    public final void applyMatrixValues(final int matrixValue) {
        updateMatrixValues(nativeHandle, matrixValue, 1.0F);
    }

    public final void setCameraLandscape(final boolean landscape) {
        SetCameraLandscape(nativeHandle, landscape);
    }

}
