package com.evvivo.architect;

/**
 * The native gameplay as the GL view drives it.
 */
interface GameplayInterface {

    void connectNative(long nativeHandle);

    void onDestroy();

    void onDrawFrame();

    void onPause();

    void onResume();

    void onSurfaceChanged(int surfaceWidth, int surfaceHeight);

    void onSurfaceCreated();

    void orientationChanged(int orientation);

    void setCullingDistance(float cullingDistance);

    void setFieldOfView(float fieldOfView);

    void setResourcePath(String resourcePath);
}
