package com.evvivo.tools.listener;

/**
 * Receives device orientation changes.
 */
public interface OrientationListener {

    /**
     * @param orientation 0 upright, 1 turned left on its side, 2 upside down, 3 turned right
     */
    void onAbsoluteDeviceOrientationChanged(int orientation);

    void onCompassAccuracyChanged();

    void onDeviceAlignmentChanged(float[] matrix);
}
